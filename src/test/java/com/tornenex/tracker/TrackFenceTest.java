/*
 * Covers the map screen after an automatic login: a day's track drawn from reports, navigation
 * from the phone to the tracker, and the tracker's geofences listed, shown, added, edited and
 * deleted. Each test seeds the shared server state (tracker, fences, positions), logs in through
 * the splash, login and trains screens, and keeps the tracker screen's controller in main so it
 * can be paused and resumed. The map's drawn overlays are read by reflection, and the drawer and
 * the seek bar are driven by hand because layout and animation do not run by themselves here. The
 * last two tests feed JSON straight to TrackAnalyzer and GeoFenceManager to pin down the track and
 * fence rules.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.geofence.TrackAnalyzer;
import com.tornenex.tracker.geofence.TrackPoint;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.GeoFence;
import com.tornenex.tracker.session.GeoFenceManager;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;

import cache.AddressCache;
import trackerserver.TrackerState;

/** A day's track, navigation to the tracker and its geofences, from an account the app logs in at its start. */
@RunWith(RobolectricTestRunner.class)
public class TrackFenceTest {
	/**
	 * DAY is yesterday as yyyy-MM-dd, so it is always a past day the track sheet can offer.
	 */
	static final String PWD = "pw6666", DAY = LocalDate.now().minusDays(1).toString();
	TrackerState state;
	Application app;
	/**
	 * Kept so a test can pause and resume the tracker screen to make it log in again.
	 */
	ActivityController<TrackerActivity> main;

	@Before
	public void setUp() {
		state = AppHost.server().state;
		app = RuntimeEnvironment.getApplication();
		AccountManager.clearInstance();
	}

	@After
	public void tearDown() {
		// Any progress dialog left open is closed so it does not show in the next test.
		ProgressDialogManager.dismissDialog();
	}

	void tracker(String imei) {
		if (!state.trackers.containsKey(imei)) {
			// The phone number is "139" plus the code from index 6: "86066000000001" gives
			// "13900000001".
			state.addTracker(imei, "Lily", "139" + imei.substring(6));
		}
	}

	/** Fence slot of the tracker as another phone set it: name index, centre, radius m, 1 danger / 2 safe, schedule. */
	void fence(String imei, int slot, int name, double lat, double lng, int radius, int io, String time) {
		TrackerState.Fence f = new TrackerState.Fence();
		f.name = name;
		// Coordinates are stored in millionths of a degree, rounded: 31.24 becomes 31240000.
		f.lat = (int) Math.round(lat * 1e6);
		f.lng = (int) Math.round(lng * 1e6);
		f.radius = radius;
		f.io = io;
		f.time = time;
		// The slot is replaced outright, so calling this again moves the fence.
		state.trackers.get(imei).fences[slot] = f;
	}

	/** The account follows the tracker in role 1 (its admin or not); the app starts with it saved and reaches the map. */
	TrackerActivity loggedIn(String user, String imei, boolean admin) {
		tracker(imei);
		state.addAccount(user, PWD);
		state.follow(user, imei, 1);
		// Role 1 on the server when admin, 2 otherwise; only the admin gets the add, edit and
		// delete controls.
		state.setAdmin(imei, admin ? 1 : 2, "123456", "1,blue");
		UserPrefs.getInstance(app);
		UserPrefs.setLastActivedUserId(user);
		UserPrefs.setLastActivedUserPassword(PWD);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginActivity login = AppHost.follow(splash, LoginActivity.class, 15000);
		TrainsActivity trains = AppHost.follow(login, TrainsActivity.class, 15000);
		// One second of main-looper time lets the trains screen start the next screen.
		idle(Duration.ofSeconds(1));
		Intent[] next = new Intent[1];
		// The intent goes into a one-element array because the lambda cannot assign a local
		// variable.
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted(trains)) != null, 5000);
		// The tracker screen is built from the exact intent the trains screen sent, so it gets the
		// same extras.
		main = Robolectric.buildActivity(TrackerActivity.class, next[0]).setup();
		return main.get();
	}

	static void idle(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	static AMap map(TrackerActivity a) {
		return ((MapView) a.findViewById(R.id.map_view)).getMap();
	}

	/** What the stand-in map holds of a kind (lines, circles, markers), in drawing order. */
	static <T> List<T> drawn(TrackerActivity a, Class<T> kind) {
		List<T> out = new ArrayList<T>();
		try {
			// The map keeps its overlays in a private list; it is read by reflection and filtered
			// by class.
			java.lang.reflect.Field overlays = AMap.class.getDeclaredField("overlays");
			overlays.setAccessible(true);
			for (Object o : (List<?>) overlays.get(map(a))) {
				if (kind.isInstance(o)) {
					out.add(kind.cast(o));
				}
			}
		} catch (ReflectiveOperationException e) {
			// A missing or renamed field fails the test at once rather than returning an empty
			// list.
			throw new IllegalStateException(e);
		}
		return out;
	}

	static String line(TrackerActivity a) {
		// Only the first polyline is read; its point list's text is compared as a whole.
		return drawn(a, Polyline.class).get(0).getPoints().toString();
	}

	static int icon(Marker m) {
		// The first icon's resource id tells which drawable a marker uses.
		return m.getIcons().get(0).getResId();
	}

	static void toast(String text) {
		// Waits up to 10 s because the toast may come after a server reply.
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	static String text(TrackerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The map's track button, then the day in its action sheet. */
	static void pickDay(TrackerActivity a, String day) {
		a.findViewById(R.id.map_btn_track).performClick();
		// The dialog's content holds one group whose children are the day rows.
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		rows = (ViewGroup) rows.getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Every row whose text equals the day is clicked; the rows are plain TextViews.
			if (day.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
				rows.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void listADaysTrackAndReplayIt() {
		String imei = "86066000000001";
		TrackerActivity a = loggedIn("13966000001", imei, true);
		// Three reports ten minutes apart give a three-point line and three markers.
		state.reportPosition(imei, DAY + " 08:00:00", 31.2300, 121.4700, 4000, 2);
		state.reportPosition(imei, DAY + " 08:10:00", 31.2400, 121.4800, 4000, 2);
		state.reportPosition(imei, DAY + " 08:20:00", 31.2500, 121.4900, 4000, 2);
		pickDay(a, DAY);
		// The track arrives from the server after the pick, so the test polls for a drawn line.
		AppHost.waitFor(() -> !drawn(a, Polyline.class).isEmpty(), 10000);
		String track = "[lat/lng: (31.23,121.47), lat/lng: (31.24,121.48), lat/lng: (31.25,121.49)]";
		assertEquals(track, line(a));
		List<Marker> points = map(a).getMapScreenMarkers();
		assertEquals(3, points.size());
		assertEquals("08:00:00", points.get(0).getSnippet());
		// The last point's marker uses marker_track.
		assertEquals(R.drawable.marker_track, icon(points.get(2)));
		// picked again, the day comes from the phone's copy: the server is not asked
		state.trackers.get(imei).positions.clear();
		pickDay(a, DAY);
		assertEquals(track, line(a));
		// a day without reports
		pickDay(a, LocalDate.now().minusDays(3).toString());
		toast("No track data for this period");
		assertTrue(drawn(a, Polyline.class).isEmpty());
	}

	@Test
	public void navigateToTheTracker() {
		String imei = "86066000000002";
		tracker(imei);
		// The report is stored before login so the map has a marker for the tracker when it opens.
		state.reportPosition(imei, DAY + " 09:00:00", 31.2400, 121.4800, 4000, 2);
		TrackerActivity a = loggedIn("13966000002", imei, true);
		AppHost.waitFor(() -> !map(a).getMapScreenMarkers().isEmpty(), 10000);
		// Clicking the marker opens its info window, which holds the navigate button.
		map(a).clickMarker(map(a).getMapScreenMarkers().get(0));
		a.findViewById(R.id.map_info_navi).performClick();
		// the phone finds where it is: a driving route to the tracker
		Location phone = new Location(LocationManager.NETWORK_PROVIDER);
		phone.setLatitude(31.2300);
		phone.setLongitude(121.4700);
		// The simulated phone fix at 31.23,121.47 is the route's start.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.map_navigation_select).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.map_title).getVisibility());
		// The route is drawn as a line from the phone's fix to the tracker's report.
		assertEquals("[lat/lng: (31.23,121.47), lat/lng: (31.24,121.48)]", line(a));
		// Walking is picked before start, so guidance opens in walking mode.
		a.findViewById(R.id.map_btn_walk).performClick();
		a.findViewById(R.id.map_btn_navi_start).performClick();
		// the screen turns off and on again as guidance starts: it goes on
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted(a)) != null, 1000);
		// The extra pause and resume stand for the screen turning off and on during guidance.
		NavigationActivity navi = Robolectric.buildActivity(NavigationActivity.class, next[0]).create().start().resume()
				.pause().resume().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The route is announced once per resume, twice in all, then the distance to the
		// destination.
		assertEquals(List.of("Route ready", "Route ready", "Destination 1463 m ahead"),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
		// back asks first
		navi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stop navigation?", shadowOf(exit).getMessage().toString());
		assertFalse(navi.isFinishing());
		// Only the positive button of the confirm dialog finishes the navigation screen.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(navi.isFinishing());
		// Back on the map, the route bar's back button brings the title back.
		a.findViewById(R.id.map_btn_navi_back).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.map_title).getVisibility());
	}

	/** The fence screen as the left menu opens it, once the tracker's settings came back. */
	static FenceActivity fences(TrackerActivity a) {
		// DrawerLayout only moves when computeScroll is called, so each 16 ms idle is followed by
		// a call by hand.
		DrawerLayout drawers = (DrawerLayout) a.findViewById(R.id.id_drawerLayout);
		a.findViewById(R.id.map_btn_left_menu).performClick();
		for (int i = 0; i < 80; i++) {
			// Halfway, after 40 steps or 640 ms, the drawer is open enough to click the fence
			// entry; the other 40 steps let that click run its course.
			if (i == 40) {
				a.findViewById(R.id.menu_left_tv_fence).performClick();
			}
			idle(Duration.ofMillis(16));
			drawers.computeScroll();
		}
		FenceActivity f = AppHost.follow(a, FenceActivity.class, 3000);
		// The screen loads the tracker's settings behind a progress dialog; it is ready once that
		// dialog is gone or hidden.
		AppHost.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing(), 10000);
		return f;
	}

	static ListView list(FenceActivity f) {
		return (ListView) f.findViewById(R.id.fence_list_view);
	}

	static View row(FenceActivity f, int position) {
		// populateItems creates the rows, since the list is never laid out here.
		shadowOf(list(f)).populateItems();
		return list(f).getChildAt(position);
	}

	@Test
	public void seeTheFencesAndShowOneOnTheMap() {
		String imei = "86066000000003";
		tracker(imei);
		// Name 0 means no fence, so only slot 2 is listed.
		fence(imei, 1, 0, 31.2300, 121.4700, 500, 2, "1-7 00:00-24:00"); // no name: not a fence for the app
		fence(imei, 2, 2, 31.2400, 121.4800, 800, 1, "1-5 08:00-17:30");
		// A non-admin account: the add button is hidden.
		TrackerActivity a = loggedIn("13966000003", imei, false);
		FenceActivity f = fences(a);
		assertEquals(View.GONE, f.findViewById(R.id.fence_btn_add).getVisibility());
		assertEquals(1, list(f).getCount());
		assertEquals(List.of("Danger zone", "Name", "School", "Time", "Mon-Fri 08:00-17:30", "Center",
				"31.24000, 121.48000", "Radius", "800m"), AppHost.texts(row(f, 0)));
		// The address cached for the centre is the coordinates text itself, followed by a newline.
		assertEquals("31.24000, 121.48000\n", AddressCache.getInstance().getAddress(31.24, 121.48));
		row(f, 0).findViewById(R.id.fence_rl_center).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the centre closes the list and shows the fence on the map as a circle with a
		// danger marker.
		assertTrue(f.isFinishing());
		Circle circle = drawn(a, Circle.class).get(0);
		assertEquals("lat/lng: (31.24,121.48) 800.0", circle.getCenter() + " " + circle.getRadius());
		assertEquals(R.drawable.marker_danger, icon(map(a).getMapScreenMarkers().get(0)));
		// another phone moved the fence; back on the map the app logs in again and takes its new place
		fence(imei, 2, 2, 31.2400, 121.4900, 800, 1, "1-5 08:00-17:30");
		GeoFence shown = AccountManager.getInstance().getActiveAccount().getActiveBuddy().getFences().getFence(2);
		// Pausing and resuming the map makes the app log in again and reload the fences.
		main.pause().resume();
		// Same GeoFence object, updated in place: the wait holds the reference taken before the
		// resume.
		AppHost.waitFor(() -> shown.getLongitude() == 121.49, 10000);
		assertEquals(31.24, shown.getLatitude(), 0);
	}

	@Test
	public void addAndEditFencesOnTheMap() {
		String imei = "86066000000004";
		tracker(imei);
		state.reportPosition(imei, DAY + " 09:00:00", 31.2400, 121.4800, 4000, 2);
		fence(imei, 1, 1, 31.2300, 121.4700, 500, 2, "1-7 00:00-24:00");
		TrackerActivity a = loggedIn("13966000004", imei, true);
		// The editor opens at the tracker's last position, so the test waits until that position
		// has arrived.
		AppHost.waitFor(() -> AccountManager.getInstance().getActiveAccount().getActiveBuddy().getLatitude() == 31.24, 10000);
		FenceActivity f = fences(a);
		f.findViewById(R.id.fence_btn_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the editor opens on the map at the tracker's place
		assertTrue(f.isFinishing());
		assertEquals("Home", text(a, R.id.map_fence_name));
		assertEquals("500m", text(a, R.id.map_fence_radius_text));
		// The new circle is centred on the tracker's report, not on the existing fence.
		assertEquals("lat/lng: (31.24,121.48)", drawn(a, Circle.class).get(0).getCenter().toString());
		a.findViewById(R.id.map_fence_name).performClick();
		// List item 1 is "School"; on the server that is name 2, one more than the position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("School", text(a, R.id.map_fence_name));
		// Tapping the map moves the new fence's centre to the tapped point.
		map(a).clickMap(new LatLng(31.25, 121.49));
		SeekBar radius = (SeekBar) a.findViewById(R.id.map_fence_radius);
		// The bar gets a 2000 px track inside its paddings; a press and release 800 px along it
		// sets the radius that the next line reads as 800m.
		radius.layout(0, 0, 2000 + radius.getPaddingLeft() + radius.getPaddingRight(), 40);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			radius.onTouchEvent(MotionEvent.obtain(0, 0, action, radius.getPaddingLeft() + 800, 20, 0));
		}
		assertEquals("800m", text(a, R.id.map_fence_radius_text));
		a.findViewById(R.id.map_fence_danger).performClick();
		((Spinner) a.findViewById(R.id.map_fence_end_time)).setSelection(35);
		// The fence takes the first free slot, 2; the end spinner's position 35 counts half hours:
		// 35 × 30 min = 17:30.
		a.findViewById(R.id.map_fence_save).performClick();
		toast("Setting saved");
		TrackerState.Fence saved = state.trackers.get(imei).fences[2];
		// Saved as name 2, centre 31.25,121.49 in millionths, 800 m, kind 1 (danger) and every day
		// until 17:30.
		assertEquals("2 31250000 121490000 800 1 1-7 00:00-17:30",
				saved.name + " " + saved.lat + " " + saved.lng + " " + saved.radius + " " + saved.io + " " + saved.time);
		// the next list has it; a third fence is refused
		f = fences(a);
		assertEquals(List.of("Danger zone", "Edit", "Delete", "Name", "School", "Time", "Mon-Sun 00:00-17:30", "Center",
				"31.25000, 121.49000", "Radius", "800m"), AppHost.texts(row(f, 1)));
		f.findViewById(R.id.fence_btn_add).performClick();
		// With two fences the add button is refused with a toast.
		assertEquals("You can set at most 2 fences", ShadowToast.getTextOfLatestToast());
		// editing the first one: the editor shows its values
		row(f, 0).findViewById(R.id.fence_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Home", text(a, R.id.map_fence_name));
		assertEquals("500m", text(a, R.id.map_fence_radius_text));
		a.findViewById(R.id.map_fence_name).performClick();
		// Item 2 is saved as name 3; the centre is left where it was.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		a.findViewById(R.id.map_fence_save).performClick();
		AppHost.waitFor(() -> state.trackers.get(imei).fences[1].name == 3, 10000);
		assertEquals(31230000, state.trackers.get(imei).fences[1].lat);
		assertEquals(121470000, state.trackers.get(imei).fences[1].lng);
		// the account logged in on another phone since: a save closes the screens to log in again
		f = fences(a);
		// The server now holds another login token for the account, so the app's next request is
		// refused.
		state.accounts.get("13966000004").token = "another-phone";
		row(f, 0).findViewById(R.id.fence_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.map_fence_save).performClick();
		// A save refused for that reason closes the screens so the user logs in again.
		AppHost.waitFor(a::isFinishing, 10000);
	}

	@Test
	public void deleteAFence() {
		String imei = "86066000000005";
		tracker(imei);
		fence(imei, 1, 1, 31.2300, 121.4700, 500, 2, "1-7 00:00-24:00");
		TrackerActivity a = loggedIn("13966000005", imei, true);
		FenceActivity f = fences(a);
		assertEquals(1, list(f).getCount());
		// The row's delete removes slot 1 on the server and clears it in the session.
		row(f, 0).findViewById(R.id.fence_delete).performClick();
		toast("Fence deleted");
		AppHost.waitFor(() -> list(f).getCount() == 0, 10000);
		assertNull(state.trackers.get(imei).fences[1]);
		assertTrue(AccountManager.getInstance().getActiveAccount().getActiveBuddy().getFences().getActiveFences().isEmpty());
	}

	static JSONObject report(int order, String time, double lat, double lng, int flags, int speed, int accuracy) throws Exception {
		// One report as the server sends it: order, time, latitude, longitude, flags, speed and
		// accuracy.
		return new JSONObject(Map.of("O", order, "T", time, "A", lat, "N", lng, "G", flags, "SP", speed, "AC", accuracy));
	}

	/** Which reports make the track (repeats, jumps and short hops dropped) and which broke a fence rule. */
	@Test
	public void trackRules() throws Exception {
		// The fence hours cover every day (1-7), so the date only labels the track.
		String imei = "86066000000006", monday = "2024-05-06";
		loggedIn("13966000006", imei, true);
		GeoFenceManager fences = AccountManager.getInstance().getActiveAccount().getActiveBuddy().getFences();
		// Fence 1: a danger zone (FIN1 1) of 300 m around 31.24,121.48, active 08:00-09:00, name
		// 1.
		JSONObject sets = new JSONObject(Map.of("FA1", 31240000, "FN1", 121480000, "FR1", 300, "FT1", "1-7 08:00-09:00",
				"FIN1", 1, "FNA1", 1));
		fences.parseFences(sets, app);
		// The reports are listed in falling order numbers, as the server sends them.
		JSONArray p = new JSONArray(List.of(
				report(60, "08:00:00", 31.2300, 121.4700, 0, 0, 15),
				report(59, "08:01:00", 31.2350, 121.4700, 0, 0, 15), // the same fix again
				report(58, "08:02:00", 31.2360, 121.4700, 0, 0, 0), // 111 m on
				report(57, "08:03:00", 31.2400, 121.4800, 2, 450, 0), // GPS, moving; in the danger zone
				report(56, "08:04:00", 31.5000, 121.4800, 0, 0, 0), // 29 km in a minute
				report(55, "08:30:00", 31.2400, 121.4900, 0, 0, 0),
				report(54, "10:00:00", 31.2400, 121.4800, 0, 0, 0))); // in the zone, after its hours
		JSONObject day = new JSONObject().put("wp" + monday, new JSONObject().put("SN", imei).put("P", p));
		// 08:01 repeats the fix, 08:02 is only 111 m on and 08:04 jumps 29 km, so all three are
		// dropped. The kept points get the time to the next kept one: 08:00 to 08:03 is 180 s and
		// 08:03 to 08:30 is 1620 s. 08:03 lies in the danger zone during its hours, so it is
		// invalid; 10:00 is the last point (0 s) and falls after the hours.
		assertEquals(List.of("08:00:00 180 true", "08:03:00 1620 false", "08:30:00 5400 true", "10:00:00 0 true"),
				analyse(monday, day));
		// The first kept point's bearing, as a float, is -45 within 0.01.
		assertEquals(-45f, ((TrackPoint) new TrackAnalyzer(monday).analyzeJsonObject(day).get(0)).getBearingAsFloat(), 0.01f);
		// a safe zone: the points out of it in its hours are the alerts
		sets.put("FIN1", 2);
		fences.parseFences(sets, app);
		// As a safe zone the rule turns over: 08:00 and 08:30 lie outside it during its hours and
		// are invalid, 08:03 inside is valid, 10:00 is out of hours.
		assertEquals(List.of("08:00:00 180 false", "08:03:00 1620 true", "08:30:00 5400 false", "10:00:00 0 true"),
				analyse(monday, day));
		// a second zone, dangerous, is judged as one, also in the noon hour
		sets.put("FA2", 31240000).put("FN2", 121490000).put("FR2", 300).put("FT2", "1-7 08:00-13:00").put("FIN2", 1).put("FNA2", 2);
		fences.parseFences(sets, app);
		// 08:30 now lies inside zone 2 as well, yet it was invalid already, so the list does not
		// change.
		assertEquals(List.of("08:00:00 180 false", "08:03:00 1620 true", "08:30:00 5400 false", "10:00:00 0 true"),
				analyse(monday, day));
		JSONArray noon = new JSONArray(List.of(report(1, "12:30:00", 31.2400, 121.4900, 0, 0, 0)));
		// At 12:30 only zone 2 is active, and the point lies in it, so it is invalid.
		assertEquals(List.of("12:30:00 0 false"),
				analyse(monday, new JSONObject().put("wp" + monday, new JSONObject().put("SN", imei).put("P", noon))));
	}

	/** Time, duration (s) and validity of each point the analyser keeps. */
	static List<String> analyse(String date, JSONObject day) {
		List<String> seen = new ArrayList<String>();
		// A fresh analyser for each call, so nothing carries over between days.
		List<TrackPoint> track = new TrackAnalyzer(date).analyzeJsonObject(day);
		for (TrackPoint t : track) {
			// Each kept point is written as time, duration in seconds and validity.
			seen.add(t.getTime() + " " + t.getDuration() + " " + t.isValid());
		}
		return seen;
	}

	/** A fence as the server sends it: scaled coordinates and schedule slots; what the app takes for no fence. */
	@Test
	public void fenceRules() throws Exception {
		// the screen opened with no account (the app restarted on it): an empty list
		assertEquals(0, list(Robolectric.buildActivity(FenceActivity.class).setup().get()).getCount());
		// A manager built on its own, not tied to any account.
		GeoFenceManager fences = new GeoFenceManager(app);
		JSONObject sets = new JSONObject(Map.of("FA1", 31240000, "FN1", 121480000, "FR1", 800, "FT1", "1-5 08:00-17:30",
				"FIN1", 1, "FNA1", 2));
		fences.parseFences(sets, app);
		GeoFence g = fences.getFence(1);
		assertTrue(g.isValid());
		// The scaled 31240000 reads back as 31.24 and name 2 as "School".
		assertEquals("31.24 121.48 800 School", g.getLatitude() + " " + g.getLongitude() + " " + g.getRadius() + " " + g.getName());
		assertEquals("0-4 16-35 Mon-Fri 08:00-17:30", g.getStartDay() + "-" + g.getEndDay() + " " + g.getStartTime() + "-"
				+ g.getEndTime() + " " + g.getDisplayInterval());
		assertEquals(List.of(g), fences.getActiveFences());
		// names only come from the list: none or an unknown one is refused
		g.setNameIndex(0);
		g.setNameIndex(5);
		assertEquals("School", g.getName());
		// no name, no radius, no kind or a place off the map: no fence
		for (String[] bad : new String[][] {{"FNA1", "0"}, {"FR1", "0"}, {"FIN1", "0"}, {"FA1", "91000000"}}) {
			// Each case breaks one key in a copy of the good settings, so only that key differs.
			JSONObject broken = new JSONObject(sets.toString()).put(bad[0], Integer.parseInt(bad[1]));
			fences.parseFences(broken, app);
			// A latitude of 91000000 is 91 degrees, past the pole, and is refused like a missing
			// name, radius or kind.
			assertTrue(bad[0], fences.getActiveFences().isEmpty());
		}
	}
}
