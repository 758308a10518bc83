/*
 * Drives each account job through real screens under Robolectric. Accounts and trackers are set up
 * in the server's TrackerState, fields are typed and buttons clicked, and AppHost.waitFor runs the
 * main looper and started services until the app's answer arrives. The static helpers here (show,
 * type, next, toast, login and the start paths) are shared with AccountRulesTest.
 * aTokenErrorForcesReLogin sorts first because its capital T comes before the lowercase u of
 * autoLogin. TrackerState lives for the whole JVM, so each test uses its own phone numbers.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;

import trackerserver.TrackerState;

/**
 * The account jobs, each from the screen where a user starts it, against the server stand-in.
 * The app registers its token-error receiver once per process, bound to the first Application of
 * the JVM, so the token-error job runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest {
	/**
	 * Server state from freshInstall; it is the same object in every test and keeps the accounts
	 * made by earlier ones.
	 */
	TrackerState server;

	@Before
	public void setUp() {
		// no saved numbers: the start stays on the launcher screen
		server = AppHost.freshInstall();
	}

	/**
	 * Without this, a progress dialog left open by a job would still be showing in the next test.
	 */
	@After
	public void tearDown() {
		ProgressDialogManager.dismissDialog();
	}

	/** The app from its start, on the launcher screen once the push token is there. */
	static SplashActivity startApp() {
		SplashActivity splash = show(SplashActivity.class, null);
		// Waits up to 15 s, with the looper and started services running so the app's start can
		// finish.
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		return splash;
	}

	/** The app from its start to the login screen: the splash routes on by itself, or its login button is pressed. */
	static LoginActivity startToLogin() {
		SplashActivity splash = startApp();
		Intent next = AppHost.nextStarted(splash);
		// nextStarted takes the intent it returns, so after the click the second call sees only
		// what the click started.
		if (next == null) {
			splash.findViewById(R.id.splash_login_btn).performClick();
			next = AppHost.nextStarted(splash);
		}
		return show(LoginActivity.class, next);
	}

	/** Brings the screen up; its window holds the focus, as on a phone. */
	static <T extends Activity> T show(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Code that reads getCurrentFocus then gets this screen's decor view.
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView());
		return activity;
	}

	static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		// Focus moves both on the view and in the shadow before the text is set, so the screen
		// sees this field as focused when its text changes.
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	static Intent next(Activity from) {
		// A one-slot array lets the lambda keep the intent. nextStarted removes the intent, so the
		// round that finds it must store it. The wait lasts up to 10 s.
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted(from)) != null, 10000);
		return next[0];
	}

	static String nextScreen(Activity from) {
		// Works only for explicit intents; an implicit one, such as a call intent, has no
		// component, which is why the call test uses next.
		return next(from).getComponent().getClassName();
	}

	static void toast(String text) {
		// showedToast matches any toast shown since the last ShadowToast reset, so an earlier
		// toast with the same text passes at once.
		AppHost.waitFor(() -> ShadowToast.showedToast(text), 10000);
	}

	/**
	 * Types the number and password and clicks without waiting; the screen is returned so a caller
	 * can pass it on to next or nextScreen.
	 */
	static LoginActivity login(LoginActivity login, String number, String password) {
		type(login, R.id.login_number_et, number);
		type(login, R.id.login_psw_et, password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** A registered account that follows a tracker, logged in through the login screen. */
	void loggedInWithTracker(String number, String password, String imei) {
		// An account that follows a tracker goes from login to TrainsActivity, whereas one with
		// none reaches SycBuddyListActivity, as the first login test shows.
		server.addAccount(number, password);
		server.addTracker(imei, "Tom", "13900000000");
		server.follow(number, imei, 1);
		LoginActivity login = login(startToLogin(), number, password);
		assertEquals(TrainsActivity.class.getName(), nextScreen(login));
	}

	/**
	 * A successful login finishes the login screen and saves the number and password as the last
	 * active user.
	 */
	@Test
	public void loginReachesSyncScreenAndSavesCredentials() {
		server.addAccount("13903000001", "secret1");
		LoginActivity login = login(startToLogin(), "13903000001", "secret1");
		assertEquals(SycBuddyListActivity.class.getName(), nextScreen(login));
		assertTrue(login.isFinishing());
		assertEquals("13903000001", UserPrefs.getLastActivedUserId());
		assertEquals("secret1", UserPrefs.getLastActivedUserPassword());
	}

	@Test
	public void autoLoginFromTheStartWithSavedCredentials() {
		server.addAccount("13903000002", "secret2");
		// Waits for the first login to route on, which saves the credentials.
		next(login(startToLogin(), "13903000002", "secret2"));
		// Only the in-memory session is dropped; the saved number and password stay, so the new
		// start opens the login screen with NeedAutoLogin 1 and logs in by itself.
		AccountManager.clearInstance();
		LoginActivity login = startToLogin();
		assertEquals(1, login.getIntent().getIntExtra("NeedAutoLogin", 0));
		assertEquals(SycBuddyListActivity.class.getName(), nextScreen(login));
	}

	@Test
	public void aTokenErrorForcesReLogin() {
		loggedInWithTracker("13903000003", "secret3", "86090300000003");
		// The server now holds another token for this account, so the app's next request gets a
		// token error.
		server.accounts.get("13903000003").token = "another phone logged in with this account";
		ChangePswActivity change = show(ChangePswActivity.class, new Intent("tracker.action.loginpsw"));
		type(change, R.id.et_code_edittext, "secret3");
		type(change, R.id.tv_login_et_new_password, "newpw3");
		type(change, R.id.tv_login_et_new_password_again, "newpw3");
		change.findViewById(R.id.psw_submit).performClick();
		Intent again = next(change);
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(change.isFinishing());
		// Bringing up the login screen from that intent shows a notice dialog whose text is the
		// tokenerror extra.
		Robolectric.buildActivity(LoginActivity.class, again).setup();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(notice.getWindow().getDecorView()).contains(again.getStringExtra("tokenerror")));
		// The rejected request left the password unchanged.
		assertEquals("secret3", server.accounts.get("13903000003").password);
	}

	@Test
	public void forgotDialogCallsCustomerService() {
		LoginActivity login = startToLogin();
		// The forgot link opens a choice dialog. Its second option leads to a confirm dialog
		// naming customer service, whose left button starts a call intent.
		login.findViewById(R.id.login_question_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv2).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains(login.getString(R.string.contact_service_select)));
		confirm.findViewById(R.id.dialog_notice_one_btn_left).performClick();
		// Uses next rather than nextScreen because the call intent is checked by action and data
		// and has no component.
		Intent call = next(login);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void registerCodeThenOneMinuteShortcut() {
		SplashActivity splash = startApp();
		splash.findViewById(R.id.splash_register_btn).performClick();
		GetRegisterCodeActivity getCode = show(GetRegisterCodeActivity.class, AppHost.nextStarted(splash));
		type(getCode, R.id.get_code_et, "13903000005");
		getCode.findViewById(R.id.get_code_btn).performClick();
		// The first request sends one SMS and routes on, with the number in the intent.
		Intent register = next(getCode);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("13903000005", register.getStringExtra("number"));
		assertEquals(1, server.sentSms.stream().filter(s -> s.startsWith("13903000005")).count());

		// A fresh screen asks again for the same number while the code is still valid.
		getCode = show(GetRegisterCodeActivity.class, null);
		type(getCode, R.id.get_code_et, "13903000005");
		getCode.findViewById(R.id.get_code_btn).performClick();
		// Read right after the click with no wait, so this path routes and shows its toast within
		// the click; the SMS count stays at 1.
		assertEquals(RegisterActivity.class.getName(), AppHost.nextStarted(getCode).getComponent().getClassName());
		assertEquals(getCode.getString(R.string.error_sms_verification_code_has_sent_and_valid_prompt_string),
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.sentSms.stream().filter(s -> s.startsWith("13903000005")).count());
	}

	@Test
	public void registerWithCodeThenLogIn() {
		SplashActivity splash = startApp();
		splash.findViewById(R.id.splash_register_btn).performClick();
		GetRegisterCodeActivity getCode = show(GetRegisterCodeActivity.class, AppHost.nextStarted(splash));
		type(getCode, R.id.get_code_et, "13903000006");
		getCode.findViewById(R.id.get_code_btn).performClick();
		RegisterActivity register = show(RegisterActivity.class, next(getCode));
		assertEquals("13903000006", ((TextView) register.findViewById(R.id.register_number)).getText().toString());
		// The code is the one the server last sent to this number.
		type(register, R.id.register_et_code, server.lastSmsCode("13903000006"));
		type(register, R.id.register_et_psw1, "newacc6");
		type(register, R.id.register_et_psw2, "newacc6");
		register.findViewById(R.id.register_btn).performClick();
		// A new account follows no tracker, and registration goes to TrackerActivity with the
		// action checked below.
		Intent tracker = next(register);
		assertEquals(TrackerActivity.class.getName(), tracker.getComponent().getClassName());
		assertEquals("tracker.action.movetoqrcodescannerview", tracker.getAction());
		assertEquals("newacc6", server.accounts.get("13903000006").password);

		// A login screen with no intent logs the new account in with its new password.
		assertEquals(SycBuddyListActivity.class.getName(),
				nextScreen(login(show(LoginActivity.class, null), "13903000006", "newacc6")));
	}

	@Test
	public void resetForgottenPasswordBySms() {
		server.addAccount("13903000007", "oldpw7");
		LoginActivity login = startToLogin();
		login.findViewById(R.id.login_question_tv).performClick();
		// The first option of the forgot dialog opens password retrieval.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv1).performClick();
		RetrievePasswordActivity retrieve = show(RetrievePasswordActivity.class, next(login));
		type(retrieve, R.id.retrieve_password_number_et, "13903000007");
		retrieve.findViewById(R.id.retrieve_password_ok_btn).performClick();
		// Confirming the number in the dialog requests the code.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_one_btn_left).performClick();
		// The OK button's tag becomes finish once the screen has moved to the code step, and the
		// code can only be typed after that.
		AppHost.waitFor(() -> "finish".equals(retrieve.findViewById(R.id.retrieve_password_ok_btn).getTag()), 10000);
		type(retrieve, R.id.et_code, server.lastSmsCode("13903000007"));
		type(retrieve, R.id.et_new_psw, "newpw7");
		type(retrieve, R.id.et_new_psw_again, "newpw7");
		retrieve.findViewById(R.id.retrieve_password_ok_btn).performClick();
		toast(retrieve.getString(R.string.rq_change_suc));
		assertTrue(retrieve.isFinishing());

		// back on the login screen: the old password no longer logs in, the new one does
		login(login, "13903000007", "oldpw7");
		toast(login.getString(R.string.login_psw_error));
		assertEquals(SycBuddyListActivity.class.getName(), nextScreen(login(login, "13903000007", "newpw7")));
	}

	@Test
	public void changeLoginPasswordAndSavedPasswordFollows() {
		loggedInWithTracker("13903000008", "oldpw8", "86090300000008");
		LogoutPswActivity settings = Robolectric.buildActivity(LogoutPswActivity.class).setup().get();
		settings.findViewById(R.id.login_set_rl_modify_loginpsw).performClick();
		// The settings screen, built with no intent, must start ChangePswActivity within 1 s of
		// the click.
		ChangePswActivity change = AppHost.follow(settings, ChangePswActivity.class, 1000);
		type(change, R.id.et_code_edittext, "oldpw8");
		type(change, R.id.tv_login_et_new_password, "newpw8");
		type(change, R.id.tv_login_et_new_password_again, "newpw8");
		change.findViewById(R.id.psw_submit).performClick();
		toast(change.getString(R.string.change_psw_succ));
		assertTrue(change.isFinishing());
		assertEquals("newpw8", server.accounts.get("13903000008").password);
		assertEquals("newpw8", UserPrefs.getLastActivedUserPassword());
	}
}
