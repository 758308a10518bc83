/*
 * Shows the current device's activity figures in a today mode and a week mode. onCreate reads the
 * tracked buddy's daily TripRecord and its list of records, or empty ones when there is no device,
 * and sums the week totals and chart series from that list once. It then binds the views, puts a
 * CoordinateView into the chart container and calls showTodayData. The today and week buttons swap
 * the titles, values, a CircleProgressView and the chart series in place. The week figures are
 * never recomputed after onCreate, so they reflect the record list as it was when the activity was
 * created.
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
import com.tornenex.tracker.view.CircleProgressView;
import com.tornenex.tracker.view.CoordinateView;

import java.util.ArrayList;
import java.util.List;

public class SportMonitorActivity extends Activity implements View.OnClickListener {
	private Button backButton, moveButton, todayButton, weekButton;
	private TextView sportTitle1, todayLabel, freeTimeTitle,
			consumeSportTitle, consumeRestTitle;
	private TextView timeValue, freeTimeValue, consumeSportValue,
			consumeRestValue;
	private TextView rateTitle, rateValue, rateLevel;
	private TextView timeUnit, freeTimeUnit, consumeUnit, restUnit, rateUnit;
	private TextView weekTimeValue, weekTimeUnit, restTimeValue, restTimeUnit;
	private int titleTextSize, valueTextSize, rateTextSize;
	private LinearLayout chartContainer, rateContainer;
	/**
	 * Raw list whose elements are cast to TripRecord in onCreate; any other element type would
	 * throw ClassCastException there.
	 */
	private ArrayList recordList;
	private TripRecord dailyData;
	private CoordinateView chartView;
	private Display display;
	private int screenWidth;
	/**
	 * Filled once in onCreate: weekTotalTime sums getOutsideDistance, weekTotalScore sums
	 * getTotalTime and weekTotalConsumeSport sums getOutsideTime over every record.
	 */
	private int recordCount, weekTotalScore, weekTotalConsumeSport,
			weekTotalTime;
	/**
	 * Parallel chart series with one entry per record, in record-list order; index i of the labels
	 * belongs to index i of the values.
	 */
	private ArrayList weekLabels, weekValues;
	/**
	 * Cached today series: created empty in onCreate and filled by the first showTodayData that
	 * finds trip segments, then reused as long as both are non-empty.
	 */
	private ArrayList todayLabels, todayValues;
	/**
	 * Marks the button that is not the active mode; each mode sets one button to this color and
	 * the other to white.
	 */
	private int highlightColor = Color.rgb(23, 177, 241);
	private int defaultTextColor = Color.WHITE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sport_monitor_layout);
		TorneNexApplication.registerActivity(this);
		display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		todayLabels = new ArrayList();
		todayValues = new ArrayList();
		weekLabels = new ArrayList();
		weekValues = new ArrayList();
		// A null device leaves empty data, so every total stays 0 and both charts start with no
		// points.
		Buddy buddy = AppUtils.getCurrentDevice();
		if (buddy != null) {
			dailyData = buddy.getTripRecord();
			recordList = buddy.getLocations();
		} else {
			dailyData = new TripRecord();
			recordList = new ArrayList();
		}
		for (Object obj : recordList) {
			TripRecord data = (TripRecord) obj;
			recordCount++;
			weekTotalTime += data.getSummary().getOutsideDistance();
			weekTotalScore += data.getSummary().getTotalTime();
			weekTotalConsumeSport += data.getSummary().getOutsideTime();
			weekValues.add(data.getSummary().getTotalTime());
			// The label is the part after the first '-'; with no '-' indexOf returns -1, so the
			// whole id is kept, e.g. "x-y-z" gives "y-z" and "xyz" stays "xyz".
			weekLabels.add(data.getTrackId().substring(
					data.getTrackId().indexOf("-") + 1));
		}
		titleTextSize = 18;
		valueTextSize = 40;
		rateTextSize = 12;
		backButton = (Button) this.findViewById(R.id.sport_btn_back);
		moveButton = (Button) this.findViewById(R.id.sport_btn_move);
		todayButton = (Button) this.findViewById(R.id.sport_btn_today);
		weekButton = (Button) this.findViewById(R.id.sport_btn_week);
		sportTitle1 = (TextView) this.findViewById(R.id.sport_data_title_1);
		todayLabel = (TextView) this.findViewById(R.id.tv_today);
		freeTimeTitle = (TextView) this.findViewById(R.id.sport_data_title_2);
		consumeSportTitle = (TextView) this
				.findViewById(R.id.sport_data_title_3);
		consumeRestTitle = (TextView) this.findViewById(R.id.sport_data_title_4);
		timeValue = (TextView) this.findViewById(R.id.sport_data_1);
		freeTimeValue = (TextView) this.findViewById(R.id.sport_data_2);
		consumeSportValue = (TextView) this.findViewById(R.id.sport_data_3);
		consumeRestValue = (TextView) this.findViewById(R.id.sport_data_4);
		rateTitle = (TextView) this.findViewById(R.id.sport_data_rate_text_1);
		rateValue = (TextView) this.findViewById(R.id.sport_data_rata);
		rateLevel = (TextView) this.findViewById(R.id.sport_data_rate_text_2);
		timeUnit = (TextView) this.findViewById(R.id.sport_data_unit_1);
		freeTimeUnit = (TextView) this.findViewById(R.id.sport_data_unit_2);
		consumeUnit = (TextView) this.findViewById(R.id.sport_data_unit_3);
		restUnit = (TextView) this.findViewById(R.id.sport_data_unit_4);
		rateUnit = (TextView) this.findViewById(R.id.sport_data_rate_unit);
		weekTimeValue = (TextView) this.findViewById(R.id.sport_data_11);
		weekTimeUnit = (TextView) this.findViewById(R.id.sport_data_unit_11);
		restTimeValue = (TextView) this.findViewById(R.id.sport_data_21);
		restTimeUnit = (TextView) this.findViewById(R.id.sport_data_unit_21);
		chartContainer = (LinearLayout) this.findViewById(R.id.view_container);
		// The view is created here, so chartView is non-null for the whole lifetime; both modes
		// push their series into it with setData.
		chartView = new CoordinateView(this, "卡里路");
		ViewGroup.LayoutParams layoutPara = chartContainer
				.getLayoutParams();
		// The chart takes the container's own layout params, so it fills the area the layout
		// reserves for it.
		chartContainer.addView(chartView, layoutPara);
		weekTimeValue.setVisibility(View.VISIBLE);
		weekTimeUnit.setVisibility(View.VISIBLE);
		restTimeValue.setVisibility(View.VISIBLE);
		restTimeUnit.setVisibility(View.VISIBLE);
		rateTitle.setTextSize(titleTextSize);
		rateValue.setTextSize(valueTextSize);
		rateLevel.setTextSize(rateTextSize);
		rateUnit.setTextSize(titleTextSize);
		// The rate unit label is hidden in both modes; only the number and the level text are
		// shown.
		rateUnit.setVisibility(View.GONE);
		rateContainer = (LinearLayout) this.findViewById(R.id.sport_ll_rate);
		todayButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		moveButton.setOnClickListener(this);
		// Today is the starting mode, so the today series is built before any button is pressed.
		showTodayData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key returns false, and super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	/**
	 * Fills the panels from dailyData and builds the today chart series if it is not cached yet.
	 * It is also called again by the today button.
	 */
	private void showTodayData() {
		weekButton.setTextColor(this.highlightColor);
		todayButton.setTextColor(defaultTextColor);
		restUnit.setText(getString(R.string.unit_karl));
		consumeUnit.setText(getString(R.string.unit_karl));
		sportTitle1.setText(getString(R.string.sport_time_toady));
		freeTimeTitle.setText(getString(R.string.sport_free_time_today));
		consumeSportTitle.setText(getString(R.string.sport_consume_sport_today));
		consumeRestTitle.setText(getString(R.string.sport_consume_rest_today));
		timeValue.setText(com.tornenex.tracker.util.AppUtils.formatSportTime(dailyData.getSummary()
				.getOutsideDistance(),this));
		timeUnit.setVisibility(View.GONE);
		restTimeValue.setText(com.tornenex.tracker.util.AppUtils.formatSportTime(
				(86400L - dailyData.getSummary().getOutsideDistance()),this));
		freeTimeUnit.setVisibility(View.GONE);
		freeTimeValue.setVisibility(View.GONE);
		consumeSportValue.setText(dailyData.getSummary().getOutsideTime() + "");
		// The rest figure is the total minus the outside part, e.g. 120 total and 45 outside shows
		// 75.
		consumeRestValue.setText((dailyData.getSummary().getTotalTime() - dailyData
				.getSummary().getOutsideTime())
				+ "");
		rateTitle.setText(getString(R.string.sport_rate_today_text1));
		todayLabel.setText(dailyData.getTrackId());

		String hintStr = "";
		int dailyScore = dailyData.getSummary().getTotalTime();
		// Bounds are strict: 151 and above is full, 51 to 150 nice, 11 to 50 common, and 10 or
		// below (including 0 and negatives) little.
		if (dailyScore > 150) {
			hintStr = AppUtils.getStringSafe(this, R.string.exercise_full);
		} else if (dailyScore > 50) {
			hintStr = AppUtils.getStringSafe(this, R.string.exercise_nice);
		} else if (dailyScore > 10) {
			hintStr = AppUtils.getStringSafe(this, R.string.exercise_common);
		} else {
			hintStr = AppUtils.getStringSafe(this, R.string.exercise_little);
		}
		rateValue.setText(dailyData.getSummary().getTotalTime() + "");
		rateLevel.setText(hintStr);
		rateContainer.removeAllViews();
		CircleProgressView progressCircle = new CircleProgressView(this,
				screenWidth, Math.min(dailyData.getSummary().getTotalTime() / 150, 100));
		rateContainer.addView(progressCircle);

		// If the day has no segments, the lists stay empty, so this block runs again on the next
		// call and picks up segments added since.
		if (todayLabels == null || todayLabels.size() == 0
				|| todayValues == null || todayValues.size() == 0) {
			List<TripSegment> segList = dailyData.getSummary().getTrips();
			todayLabels = new ArrayList<String>();
			todayValues = new ArrayList<Integer>();
			if (segList != null && segList.size() > 0) {
				// newest segment first in the list, so walk it backwards; labels drop the seconds
				for (int i = segList.size() - 1; i >= 0; i--) {
					// Cuts at the last ':' only when the first ':' is past index 1: "12:30:15"
					// becomes "12:30", "12:30" becomes "12", and "9:05" is kept as is.
					todayLabels.add(segList.get(i).getTime().indexOf(":") > 1 ? segList
							.get(i).getTime()
							.substring(0, segList.get(i).getTime().lastIndexOf(":")) 
							: segList.get(i).getTime());
					todayValues.add(segList.get(i).getCount());
				}
			}

		}

		if (chartView != null)
			chartView.setData(todayLabels, todayValues);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sport_btn_back:
			this.finish();
			break;
		case R.id.sport_btn_move:
			// The move button opens the steps screen and closes this one, so back from there does
			// not return here.
			startActivity(new Intent(SportMonitorActivity.this, RecordStepsActivity.class));
			finish();
			break;
		case R.id.sport_btn_today:
			showTodayData();
			break;
		case R.id.sport_btn_week:
			// The week branch sets the same views that showTodayData sets, so switching back and
			// forth needs no extra reset, apart from the size-14 rate texts, which showTodayData
			// does not restore.
			todayButton.setTextColor(this.highlightColor);
			weekButton.setTextColor(defaultTextColor);
			restUnit.setText(getString(R.string.unit_karl));
			consumeUnit.setText(getString(R.string.unit_karl));
			sportTitle1.setText(getString(R.string.sport_time_week));
			freeTimeTitle.setText(getString(R.string.sport_free_time_week));
			consumeSportTitle
					.setText(getString(R.string.sport_consume_sport_week));
			consumeRestTitle
					.setText(getString(R.string.sport_consume_rest_week));
			timeValue.setText(com.tornenex.tracker.util.AppUtils.formatSportTime(weekTotalTime,this));
			restTimeValue.setText(com.tornenex.tracker.util.AppUtils
					.formatSportTime(7*24*3600-weekTotalTime,this));
			timeUnit.setVisibility(View.GONE);
			freeTimeUnit.setVisibility(View.GONE);
			freeTimeValue.setVisibility(View.GONE);
			consumeSportValue.setText(weekTotalConsumeSport + "");
			consumeRestValue.setText((weekTotalScore - weekTotalConsumeSport)
					+ "");
			rateTitle.setText(getString(R.string.sport_rate_week_text1));
			rateValue.setText(weekTotalScore + "");
			// In week mode the level text is fixed to the lowest level, whatever the score is.
			rateLevel.setText(getString(R.string.exercise_little));
			rateTitle.setTextSize(14);
			rateLevel.setTextSize(14);
			rateContainer.removeAllViews();
			CircleProgressView progressCircle = new CircleProgressView(this,
					screenWidth, Math.min(weekTotalScore / (150 * 7), 100));
			rateContainer.addView(progressCircle);
			chartView.setData(weekLabels, weekValues);
			break;
		}
	}

}
