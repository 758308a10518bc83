/*
 * Drives the push path end to end: each test logs in with the saved account through the splash,
 * login and trains screens to the tracker screen. It then hands message strings to the push
 * service's delivery call and reads back what the notification manager posted. The server state
 * outlives a single test, so setUp seeds the account, the tracker and the follow link only once.
 * The token tests change the tracker's token and push slots on the server, rerun
 * SubscribeDataRunnable, and wait for the app to bind its own token again.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.tencent.android.tpush.service.XGPushService;
import com.tornenex.tracker.datamanager.DataManageService;
import com.tornenex.tracker.datamanager.DataReceiver;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.util.RecordsDir;
import com.tornenex.tracker.util.UserPrefs;

import trackerserver.TrackerState;

/** Push messages from the tracker as the push service delivers them, and the push token kept in sync. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
	/**
	 * Fixed account number, password and tracker code shared by every test; the server keeps them
	 * once they are added.
	 */
	static final String USER = "13922220001", PWD = "pw1234", IMEI = "86022220000001";
	TrackerState state;
	Application app;

	@Before
	public void setUp() {
		// The server state is shared with the other test classes, so it is fetched again for each
		// test.
		state = AppHost.server().state;
		app = RuntimeEnvironment.getApplication();
		// Dropping the session means each test's login builds its accounts anew instead of reusing
		// those of the previous test.
		AccountManager.clearInstance();
		// The check and the three additions run under the state's lock, so anything else locking
		// the same object sees either none or all of them.
		synchronized (state) {
			// Guard against adding the account twice, since an earlier test in the run may already
			// have seeded it.
			if (!state.accounts.containsKey(USER)) {
				state.addAccount(USER, PWD);
				state.addTracker(IMEI, "Lily", "13922229999");
				// The follow role 1 is the same index as the pushTokens and push slots that the
				// token test reads.
				state.follow(USER, IMEI, 1);
			}
		}
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	/** The app started with the saved account: it logs in by itself and reaches the main screen. */
	private TrackerActivity loggedIn() {
		// The preferences instance is obtained with the application before the static setters
		// write the saved number and password.
		UserPrefs.getInstance(app);
		UserPrefs.setLastActivedUserId(USER);
		UserPrefs.setLastActivedUserPassword(PWD);
		// setup() runs create, start and resume; with a saved active number the splash goes on to
		// login by itself.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		LoginActivity login = AppHost.follow(splash, LoginActivity.class, 15000);
		TrainsActivity trains = AppHost.follow(login, TrainsActivity.class, 15000);
		// One second of main-looper time lets the trains screen finish its work before it starts
		// the tracker screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return AppHost.follow(trains, TrackerActivity.class, 5000);
	}

	private Notification push(String content) {
		// Clearing first makes slot 0 the notification for this message alone, and leaves it null
		// when the message is refused, which the assertNull checks rely on.
		nm().cancelAll();
		XGPushService.deliverMessage(app, "title", content);
		// Idling the main looper runs the posted work that builds the notification before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(nm()).getNotification(0);
	}

	private NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void assertShows(Notification n, String title, String text) {
		assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
		// Every shown message must open the tracker screen when tapped, not just carry the right
		// text.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(TrackerActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void alarmsShowNotificationsNamingTheTracker() {
		loggedIn();
		// The type and the code may be split by a colon or a comma (FenceIn uses a comma). SOS is
		// titled "Notification" rather than "Alarm".
		assertShows(push("FenceOut:" + IMEI), "Alarm", "Lily left Safe zone");
		assertShows(push("FenceIn," + IMEI), "Alarm", "Lily entered Danger zone");
		assertShows(push("LowBattery:" + IMEI), "Alarm", "Lily has a low battery");
		assertShows(push("SOS:" + IMEI), "Notification", "Lily sent an SOS alarm");
	}

	@Test
	public void emergeLocationFetchesThePositionAndNotifies() {
		loggedIn();
		Buddy lily = AccountManager.getInstance().getActiveAccount().findBuddyByImei(IMEI);
		// The position is stored before the push so that the fetch the message starts finds it.
		state.reportPosition(IMEI, "2024-05-01 08:30:00", 31.23, 121.47, 4000, 2);
		assertShows(push("EmergeLocation:" + IMEI), "Notification", "Lily reported its position");
		// The buddy is updated after the notification, off the test thread, so the test polls
		// until its latitude is within 1e-6 of 31.23.
		AppHost.waitFor(() -> Math.abs(lily.getLatitude() - 31.23) < 1e-6, 10000);
	}

	@Test
	public void recordFetchesThePathAndDownloadsTheRecording() throws Exception {
		// The recording sits on the server before login; the push only names the tracker, not the
		// file.
		state.addRecording(IMEI, "amr/rec22.amr", new byte[] {1, 2, 3});
		TrackerActivity main = loggedIn();
		// the line drops while the recording comes in: nothing half-written is kept for the next time
		AppHost.cutDownload(() -> push("Record:" + IMEI));
		// The second, uncut push is the one checked; the first, whose download was cut, must not
		// leave a file that blocks or spoils this one.
		assertShows(push("Record:" + IMEI), "Alarm", "New recording from Lily");
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppHost.texts(
				ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Recording from Lily received"), 10000);
		// The file name is the last part of the server path: "amr/rec22.amr" is stored as
		// rec22.amr.
		File saved = new File(RecordsDir.getRecordsPath(main), "rec22.amr");
		// An exact byte match shows that no partial copy from the cut download was kept.
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void messagesAreCheckedForTrackerAndFieldCount() {
		loggedIn();
		// an unknown tracker is named by its code; there is no tracker to fetch the position of
		assertShows(push("FenceOut:86099999999999"), "Alarm", "86099999999999 left Safe zone");
		assertShows(push("EmergeLocation:86099999999999"), "Notification", "86099999999999 reported its position");
		// SOS and EmergeLocation need exactly two fields; other types are not alarms
		assertNull(push("SOS:" + IMEI + ",1"));
		assertNull(push("EmergeLocation:" + IMEI + ":1"));
		// A bare type with no code has only one field and is refused the same way.
		assertNull(push("EmergeLocation"));
		assertNull(push("Hello:" + IMEI));
	}

	@Test
	public void pushTokenIsBoundAgainWhenTheServerHoldsAnother() {
		loggedIn();
		String token = AccountManager.getInstance().token;
		Buddy lily = AccountManager.getInstance().getActiveAccount().findBuddyByImei(IMEI);
		TrackerState.Tracker t = state.trackers.get(IMEI);
		t.pushTokens[1] = "another-phone";
		// run() is called on the test thread; the wait below covers the server round trip it
		// starts.
		new SubscribeDataRunnable(null).run();
		// Done only when the server holds this phone's token in slot 1 again and the tracker is
		// shown.
		AppHost.waitFor(() -> token.equals(t.pushTokens[1]) && lily.isVisible(), 10000);
		// the tracker's token read from the server is broadcast to this app alone
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "tracker.action.gettoken".equals(i.getAction())
				&& app.getPackageName().equals(i.getPackage())));
		// the same token with the push switched off is sent again too, turning it on
		t.push[1] = 6;
		// Hiding the tracker first lets the wait detect that this second sync has finished.
		lily.setVisible(false);
		new SubscribeDataRunnable(null).run();
		// The same token is sent again and the server's push flag in slot 1 changes from 6 to 2.
		AppHost.waitFor(() -> t.push[1] == 2 && lily.isVisible(), 10000);
		// a token that matches (case aside) with the push on is kept
		t.pushTokens[1] = token.toUpperCase();
		lily.setVisible(false);
		new SubscribeDataRunnable(null).run();
		AppHost.waitFor(() -> lily.isVisible(), 10000);
		// The upper-case token is left untouched, which shows no new binding was sent.
		assertEquals(token.toUpperCase(), t.pushTokens[1]);
		// with no account left (logout), a late token reply is dropped
		AccountManager.getInstance().resetAccounts();
		// The reply arrives after logout; the test passes if handling it with no account left
		// throws nothing.
		app.sendBroadcast(new Intent("getTokenSuccessAction").putExtra("tokenInfo", "{\"t\":\"x\",\"p\":2,\"c\":1}"));
		// Idling delivers the broadcast to the receiver before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registrationReachesTheAppAndTheDataServiceUnregisters() {
		loggedIn();
		// The token the push registration stored in its own preferences must equal both the
		// session's token field and getPushToken().
		String token = app.getSharedPreferences("tpush", Context.MODE_PRIVATE).getString("token", null);
		assertEquals(token, AccountManager.getInstance().token);
		assertEquals(token, AccountManager.getInstance().getPushToken());
		// The most recently started service is taken to be the data service started by the login.
		DataManageService service = (DataManageService) AppHost.services.get(AppHost.services.size() - 1);
		// Calling onDestroy by hand must send the unregister request and remove the data receiver.
		service.onDestroy();
		shadowOf(Looper.getMainLooper()).idle();
		Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("unregister", last.getStringExtra("op"));
		// No DataReceiver may stay registered with the application after the service is destroyed.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver instanceof DataReceiver);
		}
	}
}
