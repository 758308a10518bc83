/*
 * Drives the health screens the way a user reaches them: an account that follows one tracker is
 * logged in from the splash screen, and the main screen's left drawer opens the day list.
 * openHealthList seeds the server with four days of motion records and walks splash, login, trains
 * and tracker screens in that order, each one built from the intent the previous one started. The
 * helpers frames, drag and scrollToEnd advance the main looper and feed touch events so that
 * drawers and pull-to-refresh behave as they would on a device. Row, chart and screen read back
 * the texts each view draws, and the tests compare them with totals worked out from the seeded
 * records.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.UserPrefs;
import com.tornenex.tracker.view.CircleProgressView;

import trackerserver.TrackerState;

/** The motion and health jobs (issue 7), from the main screen's menu, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {
	/**
	 * ISO dates (year-month-day), so substring(5) later yields the month-day part that the week
	 * charts print under their axis.
	 */
	static final String TODAY = LocalDate.now().toString();
	static final String DAY1 = LocalDate.now().minusDays(1).toString();
	static final String DAY2 = LocalDate.now().minusDays(2).toString();
	static final String DAY6 = LocalDate.now().minusDays(6).toString();
	TrackerState server;

	@Before
	public void setUp() {
		server = AppHost.freshInstall();
		// a user taps the screen, so it is in touch mode
		android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	/**
	 * An account following a tracker with four days of steps, logged in from the app's start; the
	 * main screen's menu opens the health list. The tracker counts "O" down through a day and reports
	 * its step, distance, duration and calorie counters as running totals (a counter may restart).
	 */
	HealthListActivity openHealthList(String number, String imei) {
		server.addAccount(number, "pw" + number.substring(7));
		server.addTracker(imei, "Tom", "13900000000");
		server.follow(number, imei, 1);
		// Today's step counter runs 500 then 750 and restarts at 10:00 with 200, so the day has
		// 750 + 200 = 950 steps; distance works the same way, 450 + 100 = 550.
		server.addMotion(imei, TODAY, "07:30:00", 4, 0, 0, 0, 20, 0);
		server.addMotion(imei, TODAY, "08:00:00", 3, 500, 300, 600, 50, 0);
		server.addMotion(imei, TODAY, "09:00:00", 2, 750, 450, 1800, 60, 0);
		server.addMotion(imei, TODAY, "10:00:00", 1, 200, 100, 5400, 70, 0);
		server.addMotion(imei, DAY1, "08:00:00", 2, 400, 200, 600, 30, 0);
		server.addMotion(imei, DAY1, "09:00:00", 1, 1200, 2900, 2400, 200, 0);
		server.addMotion(imei, DAY2, "12:00:00", 1, 300, 100, 300, 15, 0);
		server.addMotion(imei, DAY6, "18:00:00", 1, 2000, 900, 4000, 5, 0);
		// With the credentials saved, the splash screen logs in by itself instead of waiting for
		// input.
		UserPrefs.setLastActivedUserId(number);
		UserPrefs.setLastActivedUserPassword("pw" + number.substring(7));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The login screen is built from the intent the splash screen starts, so the account
		// manager has to finish initialising before that intent exists.
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppHost.nextStarted(splash)).setup().get();
		TrainsActivity trains = AppHost.follow(login, TrainsActivity.class, 10000);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		TrackerActivity tracker = AppHost.follow(trains, TrackerActivity.class, 10000);
		// The drawer has to slide fully open, which takes the 60 frames that follow, before its
		// health row can be tapped.
		tracker.findViewById(R.id.map_btn_left_menu).performClick();
		frames(tracker, 60);
		tracker.findViewById(R.id.menu_left_tv_health).performClick();
		frames(tracker, 60);
		HealthListActivity health = AppHost.follow(tracker, HealthListActivity.class, 10000);
		frames(health, 10);
		return health;
	}

	/** The display's frames: the looper's clock moves on and the screen is drawn, so drawers slide. */
	static void frames(Activity screen, int n) {
		View root = screen.getWindow().getDecorView();
		// The bitmap is sized to the decor view, which has to be laid out already; each draw into
		// it pushes the drawer and list animations forward by one frame.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) {
			// At 16 ms per frame, 60 frames cover about one second of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			root.draw(canvas);
		}
	}

	/** A finger drawn down (or up) the view. */
	static void drag(View view, float fromY, float toY) {
		// Every event shares down time t; the ten moves fall 10 ms apart and the up comes at t +
		// 110. A drag from 10 to 300 therefore steps 29 px per move.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
	}

	static ListView list(Activity health) {
		return (ListView) health.findViewById(R.id.refreshable_view);
	}

	/** The texts of the list's row for the day at the position, as the list shows it. */
	static List<String> row(Activity health, int position) {
		ListView list = list(health);
		// A null convertView makes the adapter build a new row, so the texts come from the data
		// and not from a recycled view.
		return AppHost.texts(list.getAdapter().getView(position, null, list));
	}

	static int days(Activity health) {
		ListView list = list(health);
		// The count includes the "Load more" footer, so three days plus one footer gives 4 - 1 =
		// 3.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static View only(Activity screen, int container) {
		ViewGroup group = (ViewGroup) screen.findViewById(container);
		// Fails unless the container holds exactly one child, the chart or circle that the screen
		// placed there.
		assertEquals(1, group.getChildCount());
		return group.getChildAt(0);
	}

	/** What the chart draws: its title and the labels under its x axis. */
	static List<String> chart(View chart) {
		// Robolectric's shadow canvas records every drawText call in order, so the first text is
		// the chart's title and the rest are its axis labels.
		Canvas canvas = new Canvas();
		chart.draw(canvas);
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			out.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return out;
	}

	@Test
	public void dayListLoadsPullsFromCacheAndLoadsMore() {
		HealthListActivity health = openHealthList("13907000001", "86090700000001");
		// The first page holds three days; DAY6 arrives only when the list loads more.
		AppHost.waitFor(() -> days(health) == 3, 10000);
		// newest first; the first record without steps (07:30) counts only for calories, and the
		// restarted counter at 10:00 adds its own count
		assertEquals(Arrays.asList(TODAY, "Steps", "950", "95%", "08:00", "Activity", "70", "Active", "07:30"), row(health, 0));
		assertEquals(Arrays.asList(DAY1, "Steps", "1200", "100%", "08:00", "Activity", "200", "Very active", "08:00"), row(health, 1));
		assertEquals(Arrays.asList(DAY2, "Steps", "300", "30%", "12:00", "Activity", "15", "Moderately active", "12:00"), row(health, 2));
		frames(health, 40);

		// a pull reads the days already fetched from the phone's store
		server.addMotion("86090700000001", TODAY, "11:00:00", 0, 300, 150, 4000, 75, 0);
		View ptr = health.findViewById(R.id.ptr_main);
		drag(ptr, 10, 300);
		assertTrue(AppHost.texts(ptr).contains("Refreshing…"));
		frames(health, 5);
		assertTrue(AppHost.texts(ptr).contains("Refreshed"));
		assertEquals("950", row(health, 0).get(2));

		// scrolling to the end loads the older days; at the end of the server's list nothing is added
		scrollToEnd(health);
		// Reaching the footer fetches the next page, which holds only DAY6.
		AppHost.waitFor(() -> days(health) == 4, 10000);
		assertEquals(Arrays.asList(DAY6, "Steps", "2000", "100%", "18:00", "Activity", "5", "Too little exercise", "18:00"), row(health, 3));
		drag(ptr, 10, 200);
		scrollToEnd(health);
		frames(health, 5);
		// The server has nothing older, so the day count stays at 4 and the footer keeps offering
		// "Load more".
		assertEquals(4, days(health));
		assertTrue(AppHost.texts(ptr).contains("Load more"));
	}

	static void scrollToEnd(Activity health) {
		ListView list = list(health);
		View ptr = health.findViewById(R.id.ptr_main);
		// The last position counts the footer, so each upward drag from near the bottom repeats
		// until the footer is on screen, which is what triggers a load.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			drag(ptr, ptr.getHeight() - 10, 10);
			frames(health, 5);
		}
	}

	static List<String> screen(Activity screen) {
		return AppHost.texts(screen.getWindow().getDecorView());
	}

	@Test
	public void stepCellShowsStepDetailsAndMovesToSport() {
		// with no account the week is empty
		RecordStepsActivity empty = Robolectric.buildActivity(RecordStepsActivity.class).setup().get();
		empty.findViewById(R.id.record_btn_week).performClick();
		// A steps screen started with no intent and no logged-in account shows zero for the week.
		assertEquals("0", text(empty, R.id.sport_data_1));

		HealthListActivity health = openHealthList("13907000002", "86090700000002");
		AppHost.waitFor(() -> days(health) == 3, 10000);
		// Child 0 is the first visible row, today, since the list opens at the top.
		list(health).getChildAt(0).findViewById(R.id.motion_step_cell).performClick();
		RecordStepsActivity steps = AppHost.follow(health, RecordStepsActivity.class, 5000);
		// Active hours 1.5 is 5400 s / 3600; 95 % and "50 steps to go" both come from 950 against
		// the 1000 goal.
		assertEquals(Arrays.asList("Back", "Today", "Week", "Activity", TODAY, "Steps today", "950", "Distance", "550",
				"Speed", "0.0", "km/h", "Active hours", "1.5", "km/h", "Today's goal", "95", "%", "50 steps to go",
				"TorneNex Tracker"), screen(steps));
		// Only records with steps are charted, newest first, so 07:30 has no label here.
		assertEquals(Arrays.asList("步数", "10:00", "09:00", "08:00"), chart(only(steps, R.id.view_container)));
		assertTrue(only(steps, R.id.sport_ll_rate) instanceof CircleProgressView);
		assertTrue(only(steps, R.id.sport_ll_rate).getHeight() > 0);

		steps.findViewById(R.id.record_btn_week).performClick();
		// subList(5, 20) skips the back button, tabs and date. The week's 950 + 1200 + 300 = 2450
		// steps over 7 days averages 350; distance is 550 + 2900 + 100 = 3550; 2450 of 3 days ×
		// 1000 gives 81 %, and only DAY1 reached 1000.
		assertEquals(Arrays.asList("Average daily steps this week", "350", "Distance", "3550", "Speed", "0.1", "km/h",
				"Active hours", "1.5", "km/h", "This week's goal", "81", "%", "Goal reached on 1 of 3 days",
				"TorneNex Tracker"), screen(steps).subList(5, 20));
		// The week covers only the three days the list has loaded, labelled by month-day with the
		// oldest first.
		assertEquals(Arrays.asList("步数", DAY2.substring(5), DAY1.substring(5), TODAY.substring(5)),
				chart(only(steps, R.id.view_container)));

		steps.findViewById(R.id.record_btn_move).performClick();
		SportMonitorActivity sport = AppHost.follow(steps, SportMonitorActivity.class, 5000);
		assertEquals(TODAY, text(sport, R.id.tv_today));
		// Switching to the sport screen finishes the steps screen, so back does not return to it.
		assertTrue(steps.isFinishing());
	}

	@Test
	public void calorieCellShowsSportDetailsAndMovesToSteps() {
		HealthListActivity health = openHealthList("13907000003", "86090700000003");
		AppHost.waitFor(() -> days(health) == 3, 10000);
		list(health).getChildAt(0).findViewById(R.id.motion_calorie_cell).performClick();
		SportMonitorActivity sport = AppHost.follow(health, SportMonitorActivity.class, 5000);
		// Activity 70 is 50 kcal of exercise plus the 20 kcal at rest from the 07:30 record, which
		// has no steps; rest time is 24 h minus the 2 h 30 min of exercise.
		assertEquals(Arrays.asList("Back", "Today", "Week", "Steps", TODAY, "Exercise time today", "2 h 30 min 0 s",
				"Rest time today", "21 h 30 min 0 s", "Calories from exercise today", "50", "kcal",
				"Calories at rest today", "20", "kcal", "Activity today", "70", "Active", "TorneNex Tracker"), screen(sport));
		// Unlike the steps chart, the calorie chart includes the 07:30 record.
		assertEquals(Arrays.asList("卡里路", "10:00", "09:00", "08:00", "07:30"), chart(only(sport, R.id.view_container)));
		assertTrue(only(sport, R.id.sport_ll_rate).getHeight() > 0);

		sport.findViewById(R.id.sport_btn_week).performClick();
		// Exercise calories are 50 + 200 + 15 = 265 over the loaded days, and activity is 265 + 20
		// = 285; rest time is 168 h minus 3 h 30 min.
		assertEquals(Arrays.asList("Exercise time this week", "3 h 30 min 0 s", "Rest time this week", "164 h 30 min 0 s",
				"Calories from exercise this week", "265", "kcal", "Calories at rest this week", "20", "kcal",
				"Activity this week", "285", "Too little exercise"), screen(sport).subList(5, 18));
		assertEquals(Arrays.asList("卡里路", DAY2.substring(5), DAY1.substring(5), TODAY.substring(5)),
				chart(only(sport, R.id.view_container)));
		// 285 kcal of a week's 7 × 150: the circle stays under 1 %
		long end = System.currentTimeMillis() + 1000;
		AppHost.waitFor(() -> System.currentTimeMillis() > end, 2000);
		Canvas circle = new Canvas();
		only(sport, R.id.sport_ll_rate).draw(circle);
		// An arc of 3.6 degrees is 1 % of a full circle.
		assertTrue(shadowOf(circle).getDrawnArc(0).sweepAngle < 3.6f);

		sport.findViewById(R.id.sport_btn_move).performClick();
		RecordStepsActivity steps = AppHost.follow(sport, RecordStepsActivity.class, 5000);
		// Moving back from sport opens the steps screen on today's total.
		assertEquals("950", text(steps, R.id.sport_data_1));
		assertTrue(sport.isFinishing());
	}

	@Test
	public void offlinePullAndLoadMoreToastAndFetchNothing() {
		HealthListActivity health = openHealthList("13907000004", "86090700000004");
		AppHost.waitFor(() -> days(health) == 3, 10000);
		frames(health, 40);
		ConnectivityManager cm = (ConnectivityManager) health.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the app treat itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		View ptr = health.findViewById(R.id.ptr_main);
		drag(ptr, 10, 300);
		frames(health, 1);
		// Offline, a pull still toasts and shows "Refreshed", because a pull reads only the
		// phone's store.
		assertEquals("This is the latest data", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.texts(ptr).contains("Refreshed"));

		scrollToEnd(health);
		// Load more needs the network, so offline it toasts an error instead of fetching.
		assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
		// Half a second of real time gives a late reply a chance to add rows before the count is
		// checked.
		long end = System.currentTimeMillis() + 500;
		AppHost.waitFor(() -> System.currentTimeMillis() > end, 1000);
		assertEquals(3, days(health));
		assertTrue(AppHost.texts(ptr).contains("Load more"));
	}
}
