/*
 * Starts the launch screen on a fresh install and checks what it shows and where it routes. Each
 * test starts SplashActivity and waits until the account manager reports it is initialized,
 * because routing and the push token depend on that. The saved last-login and last-active numbers
 * decide whether the login screen opens and whether it logs in by itself. Other tests cover the
 * buttons, the back key, the scheduled fallback that re-registers when no token arrives, and an
 * error reply from the server turned into a broadcast.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.datamanager.DataManageService;
import com.tornenex.tracker.datamanager.TokenClient;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Before
	public void setUp() {
		// Each test starts from wiped preferences and session, so saved numbers from one test
		// never route another.
		AppHost.freshInstall();
	}

	private SplashActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Routing is decided after initialization, so nextStarted is only read once this wait is
		// over.
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		return splash;
	}

	@Test
	public void startWithoutSavedNumberStaysOnLauncherScreen() {
		SplashActivity splash = startApp();
		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
		assertTrue(((ImageView) splash.findViewById(R.id.login_iv)).getDrawable() instanceof BitmapDrawable);
		assertTrue(AppHost.services.stream().anyMatch(s -> s instanceof DataManageService));
		// A registered push token is 40 characters long.
		assertEquals(40, AccountManager.getInstance().token.length());
		// With no saved number the splash opens nothing and waits for a button.
		assertNull(AppHost.nextStarted(splash));
	}

	@Test
	public void startRoutesToLoginWithSavedNumbers() {
		// Only a last-login number is saved: login opens with that number and NeedAutoLogin set to
		// 0.
		UserPrefs.setLastLoginUserId("13800000001");
		Intent next = AppHost.nextStarted(startApp());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("number"));
		assertEquals(0, next.getIntExtra("NeedAutoLogin", -1));

		// The session is dropped so the second start initializes again. The last-login number
		// stays saved, yet the active number wins and turns auto-login on (1).
		AccountManager.clearInstance();
		UserPrefs.setLastActivedUserId("13800000002");
		next = AppHost.nextStarted(startApp());
		assertEquals("13800000002", next.getStringExtra("number"));
		assertEquals(1, next.getIntExtra("NeedAutoLogin", -1));
	}

	@Test
	public void invalidSavedNumberIsNotOffered() {
		// A five-digit saved number is not passed on, so nothing is started.
		UserPrefs.setLastLoginUserId("12345");
		assertNull(AppHost.nextStarted(startApp()));
	}

	@Test
	public void buttonsOpenLoginAndRegisterScreens() {
		SplashActivity splash = startApp();
		splash.findViewById(R.id.splash_register_btn).performClick();
		assertEquals(GetRegisterCodeActivity.class.getName(),
				AppHost.nextStarted(splash).getComponent().getClassName());
		UserPrefs.setLastLoginUserId("13800000003");
		splash.findViewById(R.id.splash_login_btn).performClick();
		Intent login = AppHost.nextStarted(splash);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login button carries the number saved after the splash started, so it reads the
		// preferences at click time.
		assertEquals("13800000003", login.getStringExtra("number"));
		// The intent must be complete enough for the login screen to start from it.
		assertNotNull(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
	}

	@Test
	public void backOnceAsksForASecondPress() {
		SplashActivity splash = startApp();
		// One back press only shows the press-again toast; the activity stays open.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(splash.getString(R.string.pushdown_again_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!splash.isFinishing());
	}

	@Test
	public void startWaitsForThePushToken() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The fallback is due 6 s after the start.
		assertTrue(((java.util.concurrent.ScheduledFuture<?>) splash.scheduler.getQueue().peek())
				.getDelay(java.util.concurrent.TimeUnit.MILLISECONDS) <= 6000);
		// Before the token arrives the fallback registers again and tells of the network.
		AccountManager.getInstance().token = null;
		// The fallback is run at once with the token cleared, as if the 6 s had passed without
		// one.
		new SplashRegisterRunnable(splash).run();
		assertEquals(splash.getString(R.string.error_network_prompt_string), ShadowToast.getTextOfLatestToast());
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		// The new registration still yields a 40-character token.
		assertEquals(40, AccountManager.getInstance().token.length());
	}

	@Test
	public void serverErrorReplyIsBroadcastByTheDataService() {
		startApp();
		final java.util.List<String> heard = new java.util.ArrayList<String>();
		// The receiver records every "unRegister" action the application broadcasts.
		RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, new android.content.IntentFilter("unRegister"));
		// An id request with an unknown account gets an error reply, which the data service turns
		// into the broadcast waited for below.
		TokenClient.getInstance().requestId("13800000009", "secret", "86000000000009", 1, 1);
		AppHost.waitFor(() -> !heard.isEmpty(), 10000);
	}
}
