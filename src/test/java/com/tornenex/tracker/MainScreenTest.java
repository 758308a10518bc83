/*
 * Tests the main tracker screen: its map, both drawers, alarm tabs, recordings, SMS commands and
 * the exits it takes. Each test seeds a shared server state through follow, which gives the
 * account the next free role on a new tracker and makes it the admin, and then enterMainScreen
 * walks splash, login and trains screens into TrackerActivity, keeping its controller for pause
 * and resume. Helpers poll for results that arrive asynchronously (markers, dialogs, badges),
 * advance the looper so drawers slide, and click views found by their text inside the latest
 * dialog. Set-up resets the account manager singleton and gives every media source a fixed length;
 * tear-down settles pending work and closes any progress dialog left behind.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.RecordsDir;
import com.tornenex.tracker.util.UserPrefs;
import com.tornenex.tracker.widget.viewbadger.BadgeView;

import trackerserver.TrackerState;

/** The main screen, reached from the app's start with a saved account that follows trackers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	static final String PW = "pass123";
	TrackerState state;
	ActivityController<TrackerActivity> controller;

	@Before
	public void setUp() {
		state = AppHost.server().state;
		// Without this reset the account manager would stay initialised from an earlier test, and
		// the splash screen would skip logging in.
		AccountManager.clearInstance();
		// Every media source reports a 1000 ms length with no preparation delay, so playing a
		// downloaded recording starts at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void tearDown() {
		AppHost.settle();
		ProgressDialogManager.dismissDialog();
	}

	/** The account follows a new tracker as its admin, in the next free role; the tracker's SIM number. */
	String follow(String number, String imei, String nickname) {
		if (!state.accounts.containsKey(number)) {
			state.addAccount(number, PW);
		}
		// The SIM number is "139" plus the IMEI from index 6 on: "86050000000001" gives
		// "13900000001", which has 11 digits.
		state.addTracker(imei, nickname, "139" + imei.substring(6));
		// The role is one more than the number of trackers the account already holds a role on, so
		// the first tracker gets 1 and the second gets 2.
		int role = (int) state.trackers.values().stream().filter(t -> t.roleOf(number) > 0).count() + 1;
		state.follow(number, imei, role);
		state.setAdmin(imei, role, "123456", "1,blue");
		return state.trackers.get(imei).phone;
	}

	/** From the app's start with the account saved on the phone: login, the splash screen, the main screen. */
	TrackerActivity enterMainScreen(String number) {
		// Sets up the preferences with the application before the static setters below write to
		// them.
		UserPrefs.getInstance(RuntimeEnvironment.getApplication());
		UserPrefs.setLastActivedUserId(number);
		UserPrefs.setLastActivedUserPassword(PW);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		LoginActivity login = AppHost.follow(splash, LoginActivity.class, 1000);
		TrainsActivity trains = Robolectric.buildActivity(TrainsActivity.class, next(login)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The controller is kept in a field so tests can pause and resume this same screen.
		controller = Robolectric.buildActivity(TrackerActivity.class, next(trains)).setup();
		return controller.get();
	}

	static Intent next(Activity from) {
		// The one-element array lets the lambda hand back the intent it polled for, since it
		// cannot assign a local variable.
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted(from)) != null, 15000);
		return next[0];
	}

	static AMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.map_view)).getMap();
	}

	static Marker marker(Activity a) {
		List<Marker> markers = map(a).getMapScreenMarkers();
		// The last marker is the one drawn most recently; null when the map has none.
		return markers.isEmpty() ? null : markers.get(markers.size() - 1);
	}

	/** Waits for the last marker drawn to stand at the position. */
	static Marker markerAt(Activity a, double lat, double lng) {
		// Positions are compared as exact doubles, so the expected values must be the same
		// literals the server was given.
		AppHost.waitFor(() -> marker(a) != null && marker(a).getPosition().latitude == lat
				&& marker(a).getPosition().longitude == lng, 10000);
		return marker(a);
	}

	static int icon(Marker m) {
		return m.getIcons().get(0).getResId();
	}

	/** The clock runs on and each frame lets the drawers slide, as drawing does on a phone. */
	static void frames(Activity a) {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// computeScroll advances the drawer's slide by one step, so 40 frames of 16 ms let a
			// drawer finish opening or closing.
			a.findViewById(R.id.id_drawerLayout).computeScroll();
		}
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		frames(a);
	}

	static boolean open(Activity a, int gravity) {
		return ((DrawerLayout) a.findViewById(R.id.id_drawerLayout)).isDrawerOpen(gravity);
	}

	static boolean progressShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static List<String> dialogTexts() {
		return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Taps the view showing the text in the latest dialog. */
	static void tapInDialog(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no " + text + " in " + dialogTexts());
		}
		v.performClick();
	}

	static View find(View view, String text) {
		// An invisible view hides its whole subtree, so text inside a hidden branch is never
		// matched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Searches depth first and returns the first exact match in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A push message from the push service. */
	static void push(String content) {
		// Addressed to the app's own package, so only its receiver gets the push; "op" marks it as
		// a text push and "content" carries the command.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(XGPushManager.ACTION)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("op", "text")
				.putExtra("content", content));
	}

	static void back(TrackerActivity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Children hold only the visible rows, so the list position is offset by the first visible
		// position; the 50 ms idle lets the list lay out first.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The avatar in the row is grey when the red, green and blue of its middle are equal. */
	static boolean grey(ListView list, int position) {
		ImageView avatar = (ImageView) row(list, position).findViewById(R.id.rounded_image_view);
		Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Takes the red, green and blue bytes of the ARGB int: 0xFF808080 yields 0x80 three times
		// and counts as grey.
		return (c >> 16 & 0xff) == (c >> 8 & 0xff) && (c >> 8 & 0xff) == (c & 0xff);
	}

	/** The badge on the tab: its number, or "" when hidden. */
	static String badge(Activity a, int tab) {
		ViewGroup parent = (ViewGroup) a.findViewById(tab).getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof BadgeView) {
				BadgeView b = (BadgeView) parent.getChildAt(i);
				return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
			}
		}
		return null;
	}

	/** Whether the tab bar, drawn as the screen draws it, shows the tab's badge: most of its box in the badge's red. */
	static boolean badgeSeen(Activity a, int tab) {
		ViewGroup box = (ViewGroup) a.findViewById(tab).getParent();
		View bar = (View) box.getParent();
		Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(drawn));
		// The badge is the tab box's second child; its area is offset by the box's position to
		// give coordinates inside the bar's bitmap.
		View b = box.getChildAt(1);
		int red = 0;
		for (int x = box.getLeft() + b.getLeft(); x < box.getLeft() + b.getRight(); x++) {
			for (int y = box.getTop() + b.getTop(); y < box.getTop() + b.getBottom(); y++) {
				red += drawn.getPixel(x, y) == 0xFFFF0000 ? 1 : 0;
			}
		}
		// Seen only when more than half the badge's box is pure red: a 20×20 badge needs more than
		// 200 red pixels.
		return b.getVisibility() == View.VISIBLE && red * 2 > b.getWidth() * b.getHeight();
	}

	@Test
	@SuppressWarnings("removal")
	public void enterTheMainScreenThenBackTwiceLeaves() {
		follow("13905000001", "86050000000001", "Tom");
		TrackerActivity a = enterMainScreen("13905000001");
		// Checks that each fragment sits inside the container the layout gives it.
		assertEquals(R.id.framelayout, ((View) a.mapFragment.getView().getParent()).getId());
		assertEquals(R.id.id_left_menu, ((View) a.getSupportFragmentManager().findFragmentByTag("LeftFragment").getView().getParent()).getId());
		assertEquals(R.id.id_right_menu, ((View) a.rightFragment.getView().getParent()).getId());
		DrawerLayout drawers = (DrawerLayout) a.findViewById(R.id.id_drawerLayout);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(Gravity.LEFT));
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(Gravity.RIGHT));
		assertEquals("Tom", ((TextView) a.findViewById(R.id.map_tv_name)).getText().toString());
		// the tracker has no height and weight yet: its admin's phone sends the defaults
		TrackerState.Tracker tracker = state.trackers.get("86050000000001");
		// A tracker saved with no height or weight gets these values sent by the admin's phone;
		// the wait polls the server until they arrive.
		AppHost.waitFor(() -> tracker.height == 60 && tracker.weight == 20 && tracker.sex == 1 && tracker.level == 24, 10000);

		back(a);
		// The first back press only shows a toast and leaves the screen open.
		assertEquals(a.getString(R.string.pushdown_again_exit), toast());
		assertFalse(a.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// The second back press calls System.exit(0). checkExit turns that call into an exception
		// so the test JVM keeps running, and the empty checkPermission lets every other check
		// pass, including restoring the old manager in the finally block.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			back(a);
			throw new AssertionError("the process went on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void resumeLogsInAgainAndLeavesWhenNoTrackerIsLeft() {
		follow("13905000002", "86050000000002", "Ann");
		TrackerActivity a = enterMainScreen("13905000002");
		// Marking the account logged out on the server makes the next resume log in again without
		// leaving the screen.
		state.accounts.get("13905000002").loggedIn = false;
		controller.pause().resume();
		AppHost.waitFor(() -> state.accounts.get("13905000002").loggedIn, 10000);
		assertNull(AppHost.nextStarted(a));
		// meanwhile the account stopped following its tracker
		state.accounts.get("13905000002").slots[1] = null;
		controller.pause().resume();
		assertEquals(SycBuddyListActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void theMapShowsAndRefreshesTheLastPositionAndAnSos() {
		follow("13905000003", "86050000000003", "Bob");
		state.reportPosition("86050000000003", "2024-05-01 10:00:00", 31.23, 121.47, 4000, 2);
		TrackerActivity a = enterMainScreen("13905000003");
		Marker m = markerAt(a, 31.23, 121.47);
		assertEquals("Bob", m.getTitle());
		assertEquals(R.drawable.marker_buddy, icon(m));

		state.reportPosition("86050000000003", "2024-05-01 10:05:00", 31.25, 121.49, 4000, 2);
		a.findViewById(R.id.map_btn_refresh).performClick();
		// The refresh shows a progress dialog until the new position comes back; it is closed by
		// the time the marker has moved.
		assertTrue(progressShowing());
		assertEquals(R.drawable.marker_buddy, icon(markerAt(a, 31.25, 121.49)));
		assertFalse(progressShowing());

		// an emergency report: the push makes the app fetch it and show it as an alarm
		state.reportPosition("86050000000003", "2024-05-01 10:06:00", 31.26, 121.50, 4000, 2);
		push("EmergeLocation:86050000000003");
		// An emergency push replaces the marker and does not add a second one.
		assertEquals(R.drawable.marker_alarm, icon(markerAt(a, 31.26, 121.50)));
		assertEquals(1, map(a).getMapScreenMarkers().size());
		// one for a tracker the account does not follow changes nothing
		push("EmergeLocation:86050000009999");
		AppHost.waitFor(() -> true, 300);
		assertEquals(R.drawable.marker_alarm, icon(markerAt(a, 31.26, 121.50)));
	}

	@Test
	public void noPositionAnUnknownTrackerAndABadNumber() {
		state.addAccount("13905000004", PW);
		// This SIM number has only 10 digits, and no admin is set for the tracker.
		state.addTracker("86050000000004", "Kim", "1390500000");
		state.follow("13905000004", "86050000000004", 1);
		TrackerActivity a = enterMainScreen("13905000004");
		a.findViewById(R.id.map_btn_refresh).performClick();
		AppHost.waitFor(() -> !progressShowing(), 10000);
		assertTrue(map(a).getMapScreenMarkers().isEmpty());
		// A tracker with no position leaves the map empty and shows no toast.
		assertNull(toast());
		// a SIM number that is not 11 digits is not dialled
		a.findViewById(R.id.map_btn_call).performClick();
		tapInDialog(a.getString(R.string.call_phone));
		assertNull(AppHost.nextStarted(a));
		// the server no longer knows the tracker
		state.trackers.remove("86050000000004");
		a.findViewById(R.id.map_btn_refresh).performClick();
		AppHost.waitFor(() -> a.getString(R.string.error253).equals(toast()), 10000);
		assertFalse(progressShowing());
	}

	@Test
	public void switchTheTrackedDeviceInTheLeftDrawer() {
		follow("13905000005", "86050000000005", "Amy");
		follow("13905000005", "86050000000006", "Ben");
		state.reportPosition("86050000000005", "2024-05-01 10:00:00", 31.23, 121.47, 4000, 2);
		state.reportPosition("86050000000006", "2024-05-01 10:00:00", 30.58, 114.27, 4000, 2);
		TrackerActivity a = enterMainScreen("13905000005");
		// the last device followed comes first
		markerAt(a, 30.58, 114.27);
		tap(a, R.id.map_btn_left_menu);
		assertTrue(open(a, Gravity.LEFT));
		ListView list = (ListView) a.findViewById(R.id.menu_left_lv_avatar);
		// Three rows for two devices: the drawer lists one more row than the account has trackers.
		assertEquals(3, list.getCount());
		assertEquals("86050000000005", ((TextView) row(list, 0).findViewById(R.id.menu_left_imei)).getText().toString());
		// The device not being shown has a grey avatar; tapping it below swaps which avatar is in
		// colour.
		assertTrue(grey(list, 0));
		assertFalse(grey(list, 1));

		tapRow(list, 0);
		assertEquals("Amy", markerAt(a, 31.23, 121.47).getTitle());
		assertEquals("Amy", ((TextView) a.findViewById(R.id.map_tv_name)).getText().toString());
		frames(a);
		assertFalse(open(a, Gravity.LEFT));
		assertFalse(progressShowing());
		tap(a, R.id.map_btn_left_menu);
		assertFalse(grey(list, 0));
		assertTrue(grey(list, 1));
	}

	@Test
	public void eachLeftMenuRowOpensItsScreen() {
		follow("13905000006", "86050000000007", "Cid");
		TrackerActivity a = enterMainScreen("13905000006");
		int[] rows = {R.id.menu_left_tv_health, R.id.menu_left_tv_baby, R.id.menu_left_tv_family,
				R.id.menu_left_tv_setting, R.id.menu_left_tv_ble, R.id.menu_left_tv_account, R.id.menu_left_tv_fence};
		Class<?>[] screens = {HealthListActivity.class, BabyInfoSettingActivity.class, FamilyActivity.class,
				FunctionSettingActivity.class, BLEScanActivity.class, LogoutPswActivity.class, FenceActivity.class};
		for (int i = 0; i < rows.length; i++) {
			tap(a, R.id.map_btn_left_menu);
			tap(a, rows[i]);
			// Each row closes the drawer before its screen starts.
			assertFalse(open(a, Gravity.LEFT));
			Intent next = AppHost.nextStarted(a);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Building each screen checks that its intent starts it; a progress dialog it leaves
			// open is closed before the next row is tried.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
			ProgressDialogManager.dismissDialog();
		}
	}

	@Test
	public void alarmsInTheRightDrawer() {
		String imei = "86050000000008";
		follow("13905000007", imei, "Dan");
		state.addAlarm(imei, 1, "2024-05-01 09:00:00", 31.20, 121.40, 1, "");
		state.addAlarm(imei, 2, "2024-05-02 09:30:00", 31.21, 121.41, 2, "");
		for (int i = 0; i < 100; i++) {
			// Seconds run as i / 60 and i % 60, so i = 99 gives 10:01:39; these 100 alarms fill
			// one tab.
			state.addAlarm(imei, 3, String.format("2024-05-02 10:%02d:%02d", i / 60, i % 60), 31.22, 121.42, 0, "");
		}
		state.addAlarm(imei, 5, "2024-05-02 10:30:00", 31.22, 121.42, 0, "");
		state.addAlarm(imei, 6, "2024-05-02 11:00:00", 31.23, 121.43, 0, "");
		TrackerActivity a = enterMainScreen("13905000007");
		tap(a, R.id.map_btn_list);
		assertTrue(open(a, Gravity.RIGHT));
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.ebv_record_list);
		// Four entries: two date headers, each with one fence alarm under it.
		AppHost.waitFor(() -> list.getCount() == 4, 10000);
		assertEquals(List.of("2024-05-01", "Dan entered Danger zone", "09:00:00", "2024-05-02", "Dan left Safe zone", "09:30:00"),
				AppHost.texts(list));
		// the emergency location alarm is in no tab
		assertEquals(List.of("2", "", "99+", "1"), List.of(badge(a, R.id.beyondfence_switch_button),
				badge(a, R.id.records_switch_button), badge(a, R.id.lowbattery_switch_button), badge(a, R.id.sos_switch_button)));
		// The records tab has no unread alarms, so its badge is hidden and nothing red is drawn
		// there.
		assertEquals(List.of(true, false, true, true), List.of(badgeSeen(a, R.id.beyondfence_switch_button),
				badgeSeen(a, R.id.records_switch_button), badgeSeen(a, R.id.lowbattery_switch_button), badgeSeen(a, R.id.sos_switch_button)));

		tapRow(list, 1);
		// Tapping an alarm centres an alarm marker on its position, closes the drawer and lowers
		// the fence count to 1.
		assertEquals(R.drawable.marker_alarm, icon(markerAt(a, 31.20, 121.40)));
		frames(a);
		assertFalse(open(a, Gravity.RIGHT));
		AppHost.waitFor(() -> "1".equals(badge(a, R.id.beyondfence_switch_button)), 10000);

		a.findViewById(R.id.lowbattery_switch_button).performClick();
		// Opening a tab clears its badge.
		AppHost.waitFor(() -> "".equals(badge(a, R.id.lowbattery_switch_button)), 10000);

		a.findViewById(R.id.sos_switch_button).performClick();
		assertEquals(2, list.getCount());
		a.findViewById(R.id.recorder_del).performClick();
		// The delete prompt puts the tab's name in place of "%@".
		assertTrue(dialogTexts().contains(a.getString(R.string.delete_mode).replace("%@", a.getString(R.string.sos))));
		tapInDialog(a.getString(R.string.ok_string));
		// Confirming the delete empties the SOS list and hides its badge, while the fence count is
		// left as it was.
		AppHost.waitFor(() -> list.getCount() == 0 && "".equals(badge(a, R.id.sos_switch_button)), 10000);
		assertFalse(badgeSeen(a, R.id.sos_switch_button));
		assertEquals("1", badge(a, R.id.beyondfence_switch_button));
	}

	@Test
	public void listenToARecordingAndGetToldOfANewOne() throws Exception {
		String imei = "86050000000009";
		follow("13905000008", imei, "Eve");
		state.addAlarm(imei, 4, "2024-05-02 12:00:00", 31.2, 121.4, 0, "amr/r9a.amr");
		state.addAlarm(imei, 4, "2024-05-02 12:10:00", 31.2, 121.4, 0, "amr");
		state.addRecording(imei, "amr/r9a.amr", new byte[] {1, 2, 3});
		TrackerActivity a = enterMainScreen("13905000008");
		tap(a, R.id.map_btn_list);
		a.findViewById(R.id.records_switch_button).performClick();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.ebv_record_list);
		// Three entries: one date header with the two recording alarms under it.
		AppHost.waitFor(() -> list.getCount() == 3, 10000);
		View row = row(list, 1);
		// the line drops while it comes in: nothing half-written is kept for the next tap
		AppHost.cutDownload(() -> tapRow(list, 1));
		tapRow(list, 1);
		assertEquals(a.getString(R.string.downloading_record_prompt_string), toast());
		ImageView voice = (ImageView) row.findViewById(R.id.record_voice);
		AppHost.waitFor(() -> voice.getDrawable() instanceof AnimationDrawable
				&& ((AnimationDrawable) voice.getDrawable()).isRunning(), 10000);
		File file = new File(RecordsDir.getRecordsPath(a) + "r9a.amr");
		assertEquals(3, Files.readAllBytes(file.toPath()).length);
		// a path too short to name a file
		tapRow(list, 2);
		assertEquals(a.getString(R.string.get_record_fail), toast());

		state.addRecording(imei, "amr/r9b.amr", new byte[] {4, 5});
		push("Record:" + imei);
		File second = new File(RecordsDir.getRecordsPath(a) + "r9b.amr");
		String told = a.getString(R.string.tracker_activity_tv_receive).replace("%@", "Eve");
		// A Record push makes the app download the new file and then tell the user in a dialog
		// naming the tracker.
		AppHost.waitFor(() -> second.exists() && dialogTexts().contains(told), 10000);
		tapInDialog(a.getString(R.string.check));
		frames(a);
		// "Check" in that dialog opens the right drawer.
		assertTrue(open(a, Gravity.RIGHT));
	}

	@Test
	public void smsCommandsAndACallReachTheTracker() throws Exception {
		String phone = follow("13905000009", "86050000000010", "Fay");
		TrackerActivity a = enterMainScreen("13905000009");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		a.findViewById(R.id.map_btn_record).performClick();
		assertTrue(dialogTexts().contains(phone));
		tapInDialog(a.getString(R.string.ok_string));
		// The command goes by SMS to the tracker's SIM number shown in the dialog.
		assertEquals(phone, sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Dg==", sms.getLastSentTextMessageParams().getText());
		// Sending the SMS's sent intent with RESULT_OK makes the app toast the prompt joined to
		// the success text.
		sms.getLastSentTextMessageParams().getSentIntent().send(a, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.get_record_prompt_string) + a.getString(R.string.send_sms_successfully), toast());

		// a long press on the device in the left drawer texts it to report its position
		tap(a, R.id.map_btn_left_menu);
		ListView list = (ListView) a.findViewById(R.id.menu_left_lv_avatar);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		assertTrue(dialogTexts().contains(a.getString(R.string.get_last_pos)));
		tapInDialog(a.getString(R.string.ok_string));
		assertEquals("Dw==", sms.getLastSentTextMessageParams().getText());
		// A no-service result makes the app toast the command's name joined to the failure text.
		sms.getLastSentTextMessageParams().getSentIntent().send(a, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.get_last_pos) + a.getString(R.string.fail), toast());

		a.findViewById(R.id.map_btn_call).performClick();
		tapInDialog(a.getString(R.string.call_phone));
		Intent call = AppHost.nextStarted(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call dials the tracker's 11-digit SIM number directly.
		assertEquals("tel:" + phone, call.getDataString());
	}

	@Test
	public void mapModeAndTheAdminPasswordPrompt() {
		follow("13905000010", "86050000000011", "Gus");
		TrackerActivity a = enterMainScreen("13905000010");
		a.findViewById(R.id.map_rb_right).performClick();
		assertEquals(AMap.MAP_TYPE_SATELLITE, map(a).getMapType());
		a.findViewById(R.id.map_rb_left).performClick();
		assertEquals(AMap.MAP_TYPE_NORMAL, map(a).getMapType());

		tap(a, R.id.map_btn_left_menu);
		// Passwords of length 0, 5 and 10 get the length error; the 9-digit one is accepted with
		// no toast.
		for (String password : new String[] {"", "12345", "1234567890", "123456789"}) {
			a.findViewById(R.id.menu_left_tv_admin).performClick();
			Dialog prompt = ShadowDialog.getLatestDialog();
			((EditText) prompt.findViewById(R.id.dialog_notice_one_et)).setText(password);
			// Resetting the toasts makes toast() return null when this attempt showed none.
			ShadowToast.reset();
			tapInDialog(a.getString(R.string.ok_string));
			assertFalse(prompt.isShowing());
			assertEquals(password.equals("123456789") ? null
					: a.getString(R.string.error_enter_admin_password_length_prompt_string), toast());
		}
		// The accepted password leaves a progress dialog open while it is sent.
		assertTrue(progressShowing());
	}
}
