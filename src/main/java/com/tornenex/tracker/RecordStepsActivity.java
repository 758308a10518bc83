/*
 * Shows step statistics for the current device buddy in two modes that share the same views. Today
 * mode draws from the buddy's TripRecord, and week mode draws from its list of daily TripRecords.
 * onCreate binds the views, adds a CoordinateView chart, draws today through renewSteps when stats
 * exist, and then totals the weekly records into fields once. The Today button redraws from the
 * day record. The Week button redraws from those precomputed totals, so both modes reflect only
 * the data loaded at creation.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.TripRecord;
import com.tornenex.tracker.session.TripSegment;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.view.CircleProgressView;
import com.tornenex.tracker.view.CoordinateView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 运动数据
 */
public class RecordStepsActivity extends Activity implements View.OnClickListener {

	private TextView title, today, stepCount, distance, speed, duration,
			distanceUnit, speedUnit, rateTitle, rateValue, rateDesc,
			rateDescUnit;

	/**
	 * Axes of today's chart; renewSteps fills them once from the day's segments and reuses them
	 * afterwards.
	 */
	private List chartTimes, chartValues;
	
	private Button back, move, todayButton, week;
	private LinearLayout rateLinearLayout;
	private LinearLayout lineChartLayout;
	/** 步数 日期 */
	private ArrayList stepCountList, stepDate;
	private TripRecord steps;
	/**
	 * One TripRecord per day, taken from the buddy's getLocations; each element is cast to
	 * TripRecord when read.
	 */
	private ArrayList weekActivity;
	/** 周总步数 */
	private int stepSumWeek = 0, stepCountSum = 0;
	/** 平均速度 */
	private int sportTimeSum = 0;

	/**
	 * The button for the mode not shown gets highlightColor, and the shown one turns white.
	 */
	private int highlightColor = Color.rgb(23, 177, 241),defaultColor = Color.WHITE;

	/**
	 * Passed to every CircleProgressView built in either mode.
	 */
	private int screenWidth;

	/**
	 * setTextSize with a single float uses sp units.
	 */
	private int highTextSize, normalTextSize, smallSize;

	private LinearLayout viewContainers;

	private CoordinateView coordinateView;

	/**
	 * Daily step target from today's stats; it stays 0 when there are no stats, so every day then
	 * counts as reaching it.
	 */
	private int target;

	private int distanceSum = 0;

	/** 本周天数 */
	private int numOfDays = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_steps_layout);

		TorneNexApplication.registerActivity(this);

		Display display = getWindowManager().getDefaultDisplay();
		highTextSize = 60;
		normalTextSize = 18;
		smallSize = 10;

		title = (TextView) findViewById(R.id.sport_data_title_1);
		today = (TextView) findViewById(R.id.tv_today);

		stepCount = (TextView) findViewById(R.id.sport_data_1);
		distance = (TextView) findViewById(R.id.sport_data_2);
		speed = (TextView) findViewById(R.id.sport_data_3);
		duration = (TextView) findViewById(R.id.sport_data_4);
		distanceUnit = (TextView) findViewById(R.id.sport_data_unit_3);
		speedUnit = (TextView) findViewById(R.id.sport_data_unit_4);
		rateTitle = (TextView) findViewById(R.id.sport_data_rate_text_1);
		rateValue = (TextView) findViewById(R.id.sport_data_rata);
		rateDesc = (TextView) findViewById(R.id.sport_data_rate_text_2);
		rateDescUnit = (TextView) findViewById(R.id.sport_data_rate_unit);
		back = (Button) findViewById(R.id.record_btn_back);

		move = (Button) findViewById(R.id.record_btn_move);
		todayButton = (Button) findViewById(R.id.record_btn_today);
		week = (Button) findViewById(R.id.record_btn_week);

		rateTitle.setTextSize(normalTextSize);
		rateValue.setTextSize(highTextSize);
		rateDesc.setTextSize(smallSize);
		rateDescUnit.setTextSize(normalTextSize);
		lineChartLayout = (LinearLayout) findViewById(R.id.record_ll_line_chart);
		rateLinearLayout = (LinearLayout) findViewById(R.id.sport_ll_rate);

		viewContainers = (LinearLayout) findViewById(R.id.view_container);
		coordinateView = new CoordinateView(RecordStepsActivity.this, "步数");
		ViewGroup.LayoutParams layoutParams = viewContainers.getLayoutParams();
		viewContainers.addView(coordinateView, layoutParams);
		todayButton.setOnClickListener(this);
		week.setOnClickListener(this);
		back.setOnClickListener(this);
		move.setOnClickListener(this);

		this.screenWidth = display.getWidth();

		chartTimes = new ArrayList();
		chartValues = new ArrayList();
		stepCountList = new ArrayList();
		stepDate = new ArrayList();

		Buddy currentDeviceBuddy = AppUtils.getCurrentDevice();
		if (currentDeviceBuddy != null) {
			steps = currentDeviceBuddy.getTripRecord();
			
			weekActivity = currentDeviceBuddy.getLocations();
		}else{
			 steps = new TripRecord();
			
			weekActivity = new ArrayList();
		}
	

		// Today is drawn only when stats exist; otherwise the views keep their layout values until
		// a button is tapped.
		if (steps != null && steps.getStats() != null) {

			target = steps.getStats().getStepTarget();
			renewSteps();
		}

		// The loop runs after target is set, so each day is compared with today's target.
		if (weekActivity != null) {
			for (int j = 0; j < weekActivity.size(); j++) {
				numOfDays++;
				TripRecord tempTripRecord = (TripRecord) weekActivity.get(j);
				
				if (tempTripRecord.getStats().getOffsetTotal() >= target) {
					numOfDaysReachTarget++;
				}
				// The week view shows the largest single getMaxEnd, not a sum.
				int max = tempTripRecord.getStats().getMaxEnd();
				
				activeHours = Math.max(max, activeHours);

				stepCountSum += tempTripRecord.getStats().getOffsetTotal();
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				// 距离
				distanceSum += tempTripRecord.getStats().getDistanceTotal();
				// 平均速度
				sportTimeSum += tempTripRecord.getSummary().getOutsideDistance();

				stepCountList.add(tempTripRecord.getStats().getOffsetTotal());
				
				stepSumWeek += tempTripRecord.getStats().getOffsetTotal();

				String track = tempTripRecord.getTrackId();
				// Keeps the text after the first "-", so "a-b-c" gives "b-c"; an id with no "-" is
				// kept whole, since indexOf returns -1.
				stepDate.add(track.substring(track.indexOf("-") + 1));
			}
		}
	}

	/**
	 * Largest getMaxEnd across the weekly records, shown in hours by the week view.
	 */
	private int activeHours = 0;

	private static String formatOneDecimal(double d) {
		// DecimalFormat rounds half-even by default, so 1.25 gives "1.2", 1.75 gives "1.8" and 0
		// gives "0.0".
		DecimalFormat df = new DecimalFormat("0.0");
		return String.valueOf(df.format(d));
	}

	private void renewSteps() {
		// Today is being shown, so Week gets the highlight color as the alternative.
		todayButton.setTextColor(defaultColor);
		week.setTextColor(highlightColor);

		if (steps != null) {
			today.setText(steps.getTrackId());
			title.setText(getString(R.string.move));

			stepCount.setText("" + steps.getStats().getOffsetTotal());
			rateTitle.setText(getString(R.string.record_rate_today_text1));
			// Float math keeps the fraction before the cast, so 4500 steps against a target of
			// 6000 gives 75; a target of 0 yields Infinity, cast to Integer.MAX_VALUE, or NaN cast
			// to 0.
			int rate = (int) (steps.getStats().getOffsetTotal() * 100f / target);
			// Only the displayed number is capped at 100; rate itself is unchanged.
			rateValue.setText("" + Math.min(rate, 100));

			if (steps.getStats().getOffsetTotal() < target) {

				DebugLog.getCallerInfo();
				DebugLog.endLog();
				// The format argument is the number of steps still missing, so 6000 - 4500 gives
				// 1500.
				rateDesc.setText(getString(R.string.record_rate_today_text2,
						target - steps.getStats().getOffsetTotal()));
			} else {
				rateDesc.setText(getString(R.string.record_rate_today_text3));
			}
			distance.setText("" + steps.getStats().getDistanceTotal());

			// 设置环形进度条
			rateLinearLayout.removeAllViews();
			// The container is emptied first, so switching modes repeatedly keeps a single circle.
			CircleProgressView circleProgressView = new CircleProgressView(RecordStepsActivity.this, screenWidth, rate);
			rateLinearLayout.addView(circleProgressView);
			// 速度
			String temp = "0.0";

			// The zero check avoids division by zero, and the speed then stays "0.0".
			if (steps.getSummary().getOutsideDistance() != 0) {

				// Distance 1800 with a summary value of 500 gives 1800 / (500 * 3.6) = 1.0, shown
				// as "1.0".
				temp = formatOneDecimal((steps.getStats().getDistanceTotal() / (steps
						.getSummary().getOutsideDistance() * 3.6)));

			}
			speed.setText(temp);

			DebugLog.getCallerInfo();
			DebugLog.endLog();

			distanceUnit.setText(getString(R.string.record_kilometer_per));
			speedUnit.setText(getString(R.string.record_kilometer_per));

			// Seconds to hours: 5400 gives "1.5".
			duration.setText(String.valueOf(formatOneDecimal(steps.getStats()
					.getMaxEnd() / 3600.0)));

			// The chart is built only while the lists are empty, so the first call fills them and
			// later Today taps reuse them.
			if (chartTimes == null || chartTimes.size() == 0
					|| chartValues == null || chartValues.size() == 0) {

				List stepsList = steps.getStats().getRecords();
				chartTimes = new ArrayList();
				chartValues = new ArrayList();
				if (stepsList != null && stepsList.size() > 0) {

					// Walks from the last segment to the first, so the chart runs in the reverse
					// of list order.
					for (int i = stepsList.size() - 1; i >= 0; i--) {
						String time = ((TripSegment) stepsList.get(i)).getTime();

						// Cuts at the last ':', so "08:30:15" becomes "08:30"; a time with no ':'
						// gives -1 and substring throws StringIndexOutOfBoundsException.
						chartTimes.add(time.substring(0,
								time.lastIndexOf(":")));

						chartValues.add(((TripSegment) stepsList.get(i))
								.getStart());
					}
				}
			}
			if (coordinateView != null) {

				coordinateView.setData(chartTimes, chartValues);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 今日点击事件
		case R.id.record_btn_today:
			renewSteps();
			break;

		case R.id.record_btn_week:
			week.setTextColor(defaultColor);
			todayButton.setTextColor(highlightColor);
			title.setText(getString(R.string.record_week_steps));
			// Always divides by 7 whatever numOfDays is, and integer division drops the remainder:
			// 35000 gives 5000.
			stepCount.setText(stepSumWeek / 7 + "");

			rateTitle.setText(getString(R.string.record_rate_week_text1));

			// The weekly rate uses the active buddy's step target, not the target field used for
			// today, which it falls back to when no account is active.
			Buddy activeBuddy = AppUtils.getCurrentDevice();
			int stepTarget = activeBuddy != null ? activeBuddy.getStepTarget() : target;

			// 21000 steps over 3 days with a target of 10000 gives 2100000 / 30000 = 70; with no
			// days the denominator is 0, so the result is Infinity, cast to MAX_VALUE, or NaN,
			// cast to 0, and then it is capped below.
			int rate = (int) (stepCountSum*100f/(numOfDays*stepTarget));
			if(rate > 100){
				rate = 100;
			}
            DebugLog.getCallerInfo();
            DebugLog.endLog();
			
			rateValue.setText(rate + "");
			
			// Fills the string with the number of days recorded and the number of days that met
			// the target.
			rateDesc.setText(getString(R.string.record_rate_week_text2,
					numOfDays, numOfDaysReachTarget));

			distance.setText(distanceSum + "");

			String tempSpeed = "0.0";
			if (sportTimeSum != 0) {

				// Uses the same formula as today, applied to the week totals.
				tempSpeed = formatOneDecimal((distanceSum / (sportTimeSum * 3.6)));
			}
            DebugLog.getCallerInfo();
            DebugLog.endLog();
			speed.setText(tempSpeed);

			distanceUnit.setText(getString(R.string.record_kilometer_per));

			rateLinearLayout.removeAllViews();
			CircleProgressView circleProgressView = new CircleProgressView(RecordStepsActivity.this, screenWidth, rate);
			rateLinearLayout.addView(circleProgressView);
			// 7200 seconds gives "2.0".
			duration.setText(String.valueOf(formatOneDecimal(activeHours / 3600.0)));

			// The week chart pairs each day's label with its step total, in list order.
			coordinateView.setData(stepDate, stepCountList);

			break;

		case R.id.record_btn_back:
			finish();
			break;

		case R.id.record_btn_move:
			Intent intent = new Intent(RecordStepsActivity.this,
					SportMonitorActivity.class);
			startActivity(intent);
			// This screen closes when it hands over to SportMonitorActivity.
			finish();
			break;
		}
	}

	/**
	 * 完成目标天数
	 */
	private int numOfDaysReachTarget = 0;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Returns false for every key without calling super.onKeyDown; only back finishes the
		// activity.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
