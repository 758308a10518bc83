/*
 * Exercises the app's BLE tag features, reached from the logged-in tracker screen. It covers
 * scanning and listing tags, GATT connects, the alarm and saved location when a tag drops,
 * reconnecting, and shutdown when Bluetooth turns off. BLEService keeps its state in static
 * fields, so setUp resets them by reflection before each test. setUp also records every media
 * player created, which lets alarm() find the alarm sound's player. The main looper is driven by
 * hand: run() does what is due now and idle() moves the clock. Timed steps such as the 3 s alarm
 * delay therefore happen only when a test advances time.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.model.BleConnection;
import com.tornenex.tracker.service.BLEService;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.view.HorizontalListView;

import trackerserver.TrackerState;

/**
 * The BLE tag jobs (issue 10): Robolectric's Bluetooth shadows stand in for the phone's radio and
 * the tags, its media player for the speaker and its location manager for the network fix.
 */
@RunWith(RobolectricTestRunner.class)
public class BleTagsTest {
	/**
	 * The bound tag's address in every test. The other addresses in the scan test belong to
	 * devices that must not be listed.
	 */
	static final String TAG_MAC = "00:11:22:33:44:55";
	TrackerState server;
	Application app;
	BluetoothAdapter radio;
	/**
	 * Shadows of every media player made during the test, in creation order, filled by the create
	 * listener set in setUp.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws ReflectiveOperationException {
		server = AppHost.freshInstall();
		app = RuntimeEnvironment.getApplication();
		// BLE support and an enabled adapter are what the BLE screen needs on opening.
		// screenNeedsBleAndBluetoothOn turns each off to see the refusals.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		radio = BluetoothAdapter.getDefaultAdapter();
		shadowOf(radio).setEnabled(true);
		// the service keeps the phone's state in statics: a fresh phone for each test
		for (String name : new String[] {"bluetoothAdapter", "scanning", "lastScanTime", "mediaPlayer", "soundPlaying",
				"latitude", "longitude"}) {
			Field field = BLEService.class.getDeclaredField(name);
			field.setAccessible(true);
			Class<?> type = field.getType();
			// Each field gets its type's default: false, 0L or 0.0 for the primitives and null for
			// the rest. The first argument is null because the fields are static. The (Object)
			// cast keeps the nested conditional a reference type. Without it, 0L and 0.0 would be
			// promoted to double, so a long field would receive a Double and the null branch would
			// be unboxed and throw.
			field.set(null, type == boolean.class ? false : type == long.class ? 0L : type == double.class ? (Object) 0.0 : null);
		}
		BLEService.connectedList.clear();
		// Nulled rather than cleared. By the time tagBackWithin… checks it, the service has made a
		// list again.
		BLEService.scanConnectList = null;
		// Every sound reports a length of 30 s. That is why idle(30000) in the stop test lets the
		// alarm run out by itself.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that comes due, which is how
		// the service's delays elapse.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs what is due now, the clock standing still. */
	static void run() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles while drawing the screen, so that the drawer's slide runs. */
	static void idleDrawing(Activity screen) {
		// Eight steps of 200 ms, 1.6 s in all. After each step the window is drawn into a
		// throwaway 100 × 100 bitmap, which gives the drawer animation its frames.
		for (int i = 0; i < 8; i++) {
			idle(200);
			screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		}
	}

	static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	/** From the app's start: log in to an account bound to the tracker, then the side menu's BLE row. */
	BLEScanActivity openBleScreen(String number, String imei) {
		// The password "secret" is typed on the login form below. The tracker's name, Tom, is what
		// the lists and status lines show.
		server.addAccount(number, "secret");
		server.addTracker(imei, "Tom", "13900000000");
		server.follow(number, imei, 1);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		// No account is saved on the phone here, so the splash's login button and the login form
		// are used.
		splash.findViewById(R.id.splash_login_btn).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppHost.nextStarted(splash)).setup().get();
		type(login, R.id.login_number_et, number);
		type(login, R.id.login_psw_et, "secret");
		login.findViewById(R.id.login_btn).performClick();
		Activity trains = AppHost.follow(login, TrainsActivity.class, 10000);
		// Lets the trains screen's timed work run before its next screen is followed.
		idle(2000);
		TrackerActivity tracker = AppHost.follow(trains, TrackerActivity.class, 10000);
		tracker.findViewById(R.id.map_btn_left_menu).performClick();
		// The menu row is tapped only after the drawer has slid open. The screen is then idled and
		// drawn again before the BLE screen is followed.
		idleDrawing(tracker);
		tracker.findViewById(R.id.menu_left_tv_ble).performClick();
		idleDrawing(tracker);
		BLEScanActivity screen = AppHost.follow(tracker, BLEScanActivity.class, 5000);
		// The scans and connects below must reach a running BLEService, so the test waits until
		// AppHost has seen one.
		AppHost.waitFor(() -> AppHost.services.stream().anyMatch(s -> s instanceof BLEService), 5000);
		return screen;
	}

	/** A tag advertising under the given name, as the radio reports it to the running scans. */
	BluetoothDevice advertise(String mac, String name) {
		BluetoothDevice tag = radio.getRemoteDevice(mac);
		shadowOf(tag).setName(name);
		// Iterates over a copy, since a callback may stop or start a scan and change the list
		// while it is being walked.
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(radio).getLeScanCallbacks())) {
			// RSSI -60 with an empty scan record. The tag's identity is the name set above.
			scan.onLeScan(tag, -60, new byte[0]);
		}
		run();
		return tag;
	}

	/** The scan button, the bound tracker's tag found, its row tapped, the tag answering the GATT connect. */
	BluetoothDevice connectTag(BLEScanActivity screen, String imei) {
		screen.findViewById(R.id.ble_btn).performClick();
		run();
		// The tag names itself "BB" followed by the tracker's code, the form under which the bound
		// tracker's tag gets listed.
		BluetoothDevice tag = advertise(TAG_MAC, "BB" + imei);
		ListView found = (ListView) screen.findViewById(R.id.ble_scan_listview);
		layout(found);
		// List rows exist as children only after layout, so layout() runs first. Row 0 is the one
		// tag found.
		found.performItemClick(found.getChildAt(0), 0, 0);
		run();
		// Reports a successful connect on the GATT client the tap opened, so the service sees the
		// tag connected.
		shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		run();
		return tag;
	}

	static void layout(View view) {
		View root = view.getRootView();
		// Measures and lays out the whole window at a fixed 480 × 800, so list rows are created
		// and placed before they are read or tapped.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** The alarm player, once the service has made one from the alarm sound. */
	ShadowMediaPlayer alarm() {
		// Takes the last player made for R.raw.vector_30s if there were several, and null when no
		// alarm player exists yet.
		return players.stream().filter(p -> p.getSourceResId() == R.raw.vector_30s).reduce((a, b) -> b).orElse(null);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void scanListsOnlyBoundTagsAndATapConnects() {
		BLEScanActivity screen = openBleScreen("13910000001", "86091000000001");
		screen.findViewById(R.id.ble_btn).performClick();
		run();
		// A single registered callback shows the button started exactly one LE scan.
		assertEquals(1, shadowOf(radio).getLeScanCallbacks().size());
		BluetoothDevice tag = advertise(TAG_MAC, "BB86091000000001");
		// Neither device is listed: the first has the BB form but a code the account does not
		// follow, and the second contains the code without the BB prefix.
		advertise("00:11:22:33:44:56", "BB86091000000009");
		advertise("00:11:22:33:44:57", "Mi Band 86091000000001");
		ListView found = (ListView) screen.findViewById(R.id.ble_scan_listview);
		layout(found);
		assertEquals(List.of("Tom"), AppHost.texts(found));

		found.performItemClick(found.getChildAt(0), 0, 0);
		run();
		assertEquals(1, shadowOf(tag).getBluetoothGatts().size());
		shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		run();
		layout(found);
		// Once connected, the tag leaves the found list and shows in the row of connected tags
		// instead.
		assertEquals(List.of(), AppHost.texts(found));
		HorizontalListView connected = (HorizontalListView) screen.findViewById(R.id.ble_horizontallistview);
		assertEquals(List.of("Tom"), AppHost.texts(connected));

		// Tom's row reused for a tag of no tracker here: the default avatar again
		BleConnection other = new BleConnection();
		other.setDeviceName("BB86091000000009");
		BLEService.connectedList.add(other);
		ListAdapter rows = connected.getAdapter();
		// Row 1 is asked for with row 0's view passed as convertView. This checks that a reused
		// view gets its avatar reset rather than keeping the bound tracker's.
		View row = rows.getView(1, rows.getView(0, null, connected), connected);
		ImageView avatar = (ImageView) row.findViewById(R.id.img_list_item);
		// A code matching no tracker of the account falls back to the default avatar resource.
		assertEquals(R.drawable.avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	/** Taps the connected tag in the row of connected tags: its status page. */
	static void showConnectedTag(BLEScanActivity screen) {
		HorizontalListView connected = (HorizontalListView) screen.findViewById(R.id.ble_horizontallistview);
		layout(connected);
		View item = connected.getChildAt(0);
		int[] at = new int[2];
		// Touch positions are screen coordinates. A point 5 px inside the item's top-left corner
		// hits it, and a DOWN followed 50 ms later by an UP is read as a tap.
		item.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		connected.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		connected.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		// Half a second lets the tap's handling and the page switch run.
		idle(500);
	}

	@Test
	public void disconnectButtonEndsTheConnectionWithoutAlarm() {
		BLEScanActivity screen = openBleScreen("13910000002", "86091000000002");
		BluetoothDevice tag = connectTag(screen, "86091000000002");
		showConnectedTag(screen);
		assertEquals("Tom connected", text(screen, R.id.ble_connect_status_tv));
		assertTrue(shown(screen, R.id.ble_disconnect_btn));

		screen.findViewById(R.id.ble_disconnect_btn).performClick();
		// Five seconds is well past the 3 s alarm delay, so a null alarm() afterwards shows that a
		// user's disconnect never rings.
		idle(5000);
		assertTrue(shadowOf(shadowOf(tag).getBluetoothGatts().get(0)).isClosed());
		assertEquals("Disconnected", text(screen, R.id.ble_connect_status_tv));
		assertFalse(shown(screen, R.id.ble_disconnect_btn));
		assertTrue(shown(screen, R.id.ble_scan_btn));
		assertNull(alarm());
		assertTrue(BLEService.connectedList.isEmpty());
	}

	@Test
	public void tagOutOfRangeRingsSavesThePlaceAndReconnects() {
		BLEScanActivity screen = openBleScreen("13910000003", "86091000000003");
		BluetoothDevice tag = connectTag(screen, "86091000000003");
		showConnectedTag(screen);
		// The tag drops without the user asking. The status turns to reconnecting and the stop
		// button shows, but the alarm has not started yet.
		shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		run();
		assertEquals("Connecting...", text(screen, R.id.ble_connect_status_tv));
		assertTrue(shown(screen, R.id.ble_stop_play_btn));
		assertNull(alarm());
		// 3100 ms passes the 3 s delay by 100 ms, enough for the alarm to be playing.
		idle(3100);
		assertEquals(ShadowMediaPlayer.State.STARTED, alarm().getState());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// A network location delivered after the drop is saved in the LocationRecords preferences
		// under the account's number, one line per drop.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		run();
		String records = app.getSharedPreferences("LocationRecords", Context.MODE_PRIVATE).getString("13910000003", "");
		// A record is the tag name, a field of digits and dashes, a field of digits and colons,
		// BLEDISCONNECT, the latitude and the longitude. Each field is followed by a comma, and
		// the record ends with a newline.
		assertTrue(records, records.matches("BB86091000000003,[-0-9]+,[:0-9]+,BLEDISCONNECT,31.23,121.47,\\n"));

		advertise(TAG_MAC, "BB86091000000003");
		// Advertising again makes the service open a second GATT client to the same tag, so
		// reconnecting needs no tap.
		assertEquals(2, shadowOf(tag).getBluetoothGatts().size());
		shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		run();
		// On reconnect the alarm player is released (END) and the list again holds exactly one
		// connection.
		assertEquals(ShadowMediaPlayer.State.END, alarm().getState());
		assertEquals(1, BLEService.connectedList.size());
		assertEquals("与Tom在一起", text(screen, R.id.ble_connect_status_tv));
		ViewFlipper pages = (ViewFlipper) screen.findViewById(R.id.ble_vf);
		// The status page is child 1 of the flipper. The first Back returns to child 0 without
		// closing the screen; the second Back, at the end, closes it.
		assertEquals(1, pages.getDisplayedChild());
		back(screen);
		assertEquals(0, pages.getDisplayedChild());
		assertFalse(screen.isFinishing());

		// no Wi-Fi, no GPS, no network: the last known place is saved
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With Wi-Fi, GPS and the network all off, no new location can arrive. The second record
		// therefore repeats the earlier coordinates, and the pattern appears twice.
		outOfRange(tag);
		records = app.getSharedPreferences("LocationRecords", Context.MODE_PRIVATE).getString("13910000003", "");
		assertTrue(records, records.matches("(BB86091000000003,[-0-9]+,[:0-9]+,BLEDISCONNECT,31.23,121.47,\\n){2}"));
		back(screen);
		assertTrue(screen.isFinishing());
	}

	/** The phone's Back key, pressed and let go. */
	static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A full press, down then up, as a hardware key sends it.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The connected tag leaves the radio's range; after the service's 3 s the alarm plays. */
	void outOfRange(BluetoothDevice tag) {
		shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		// 3100 ms, just past the service's 3 s wait; by then the alarm must be playing.
		idle(3100);
		assertEquals(ShadowMediaPlayer.State.STARTED, alarm().getState());
	}

	static void assertScanPanelReset(BLEScanActivity screen) {
		assertEquals("Connecting...", text(screen, R.id.ble_connect_status_tv));
		// The same reset is expected whether the user pressed stop or the sound ran to its end.
		assertFalse(shown(screen, R.id.ble_stop_play_btn));
		assertTrue(shown(screen, R.id.ble_scan_btn));
		assertTrue(shown(screen, R.id.ble_tv_search));
	}

	@Test
	public void stopButtonOrTheSoundEndingResetsTheScreen() {
		BLEScanActivity screen = openBleScreen("13910000004", "86091000000004");
		BluetoothDevice tag = connectTag(screen, "86091000000004");
		showConnectedTag(screen);
		outOfRange(tag);
		assertTrue(shown(screen, R.id.ble_stop_play_btn));
		// Stop releases the player and puts the panel back in its scan state.
		screen.findViewById(R.id.ble_stop_play_btn).performClick();
		run();
		assertEquals(ShadowMediaPlayer.State.END, alarm().getState());
		assertScanPanelReset(screen);

		advertise(TAG_MAC, "BB86091000000004");
		shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		run();
		outOfRange(tag);
		assertTrue(shown(screen, R.id.ble_stop_play_btn));
		// 30 s is the length every sound reports (set in setUp), so the alarm ends by itself and
		// the same reset follows.
		idle(30000);
		assertEquals(ShadowMediaPlayer.State.END, alarm().getState());
		assertScanPanelReset(screen);
	}

	@Test
	public void bluetoothTurnedOffStopsTheServiceAndClosesTheScreen() {
		BLEScanActivity screen = openBleScreen("13910000005", "86091000000005");
		BluetoothDevice tag = connectTag(screen, "86091000000005");
		// The state-change broadcast is sent by hand along with switching the adapter off. The
		// broadcast is what the app reacts to.
		shadowOf(radio).setEnabled(false);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		run();
		// The last BLEService AppHost recorded is the one that was running.
		BLEService service = (BLEService) AppHost.services.stream().filter(s -> s instanceof BLEService)
				.reduce((a, b) -> b).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(shadowOf(tag).getBluetoothGatts().get(0)).isClosed());
		assertTrue(screen.isFinishing());

		// destroyed, the service scans no more
		service.onDestroy();
		run();
		ShadowLog.clear();
		// Waits 3.5 s of wall-clock time. No "repeat LE scan" log in that span shows the repeating
		// scan ended with the service.
		long end = System.currentTimeMillis() + 3500;
		AppHost.waitFor(() -> System.currentTimeMillis() > end, 5000);
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("repeat LE scan")));
	}

	@Test
	public void tagBackWithinThreeSecondsRaisesNoAlarmAndReopeningShowsItConnected() {
		BLEScanActivity screen = openBleScreen("13910000006", "86091000000006");
		BluetoothDevice tag = connectTag(screen, "86091000000006");
		// The tag drops and comes back before any time passes. idle(5000) afterwards shows that no
		// alarm followed and the retry list was emptied.
		shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		run();
		advertise(TAG_MAC, "BB86091000000006");
		shadowOf(tag).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		idle(5000);
		assertNull(alarm());
		assertTrue(BLEService.scanConnectList.isEmpty());

		screen.finish();
		// A new screen reads the connection kept in BLEService's static list, so it opens showing
		// the tag connected, with the disconnect button in place of scan.
		BLEScanActivity again = Robolectric.buildActivity(BLEScanActivity.class).setup().get();
		assertEquals(" connected", text(again, R.id.ble_connect_status_tv));
		assertTrue(shown(again, R.id.ble_disconnect_btn));
		assertFalse(shown(again, R.id.ble_scan_btn));
	}

	@Test
	public void screenNeedsBleAndBluetoothOn() {
		shadowOf(radio).setEnabled(false);
		BLEScanActivity screen = Robolectric.buildActivity(BLEScanActivity.class).setup().get();
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(screen.getString(R.string.bluetooth_isnot_open)));
		// With the adapter off, the screen asks for Bluetooth and starts no service, and its scan
		// button only toasts.
		assertNull(shadowOf(app).getNextStartedService());
		screen.findViewById(R.id.ble_btn).performClick();
		assertEquals(screen.getString(R.string.bluetooth_isnot_open), ShadowToast.getTextOfLatestToast());

		// Without BLE support the screen toasts and finishes as soon as it opens.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		screen = Robolectric.buildActivity(BLEScanActivity.class).setup().get();
		assertEquals(screen.getString(R.string.device_not_support_bluetooth), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
