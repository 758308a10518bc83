/*
 * Checks the rules behind the account jobs on the same screens and server as AccountJobsTest: each
 * error reply's toast and route, the input checks, and the token-error handling in AppUtils. Steps
 * inside a test build on each other, because click types only the fields it is given and the other
 * fields keep their text. It uses AccountJobsTest's helpers and, like it, gives every test its own
 * phone numbers.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;

import trackerserver.TrackerState;

/**
 * The rules and error paths of the account jobs: each error code's message and route, the input
 * checks. The token-error rule runs first (see AccountJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountRulesTest {
	/**
	 * The same shared server state as in AccountJobsTest.
	 */
	TrackerState server;

	@Before
	public void setUp() {
		// no saved numbers: the start stays on the launcher screen
		server = AppHost.freshInstall();
	}

	@After
	public void tearDown() {
		ProgressDialogManager.dismissDialog();
	}

	/** Types each (field id, text) pair, then clicks the button. */
	private static void click(Activity screen, int button, Object... fields) {
		// fields alternates a field id and its text; for example, (idA, "x", idB, "y") types two
		// fields. An odd count throws on the missing text, and a field not named keeps whatever it
		// held.
		for (int i = 0; i < fields.length; i += 2) {
			AccountJobsTest.type(screen, (Integer) fields[i], (String) fields[i + 1]);
		}
		screen.findViewById(button).performClick();
	}

	/** Clicks, then waits for the toast the user gets. */
	private static void clickToToast(Activity screen, int button, int message, Object... fields) {
		// Clearing the toast record first keeps a same-text toast from an earlier step from
		// satisfying the wait.
		ShadowToast.reset();
		click(screen, button, fields);
		AccountJobsTest.toast(screen.getString(message));
	}

	@Test
	public void aTokenError250ReturnsToLoginOncePerSecond() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A login screen is brought up before the error is raised.
		AccountJobsTest.startToLogin();
		AppUtils.getErrorMessage(new JSONObject("{\"e\":[250]}"), app);
		// Idling the main looper runs the work the error posted, which starts LoginActivity with a
		// tokenerror message.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getStringExtra("tokenerror").length() > 0);
		// a repeat within a second is ignored
		assertEquals("236", AppUtils.getErrorMessage(new JSONObject("{\"e\":[236]}"), app));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loginInputChecksAndErrorCodes() {
		server.addAccount("13903100001", "right1");
		LoginActivity login = AccountJobsTest.startToLogin();
		int number = R.id.login_number_et, password = R.id.login_psw_et;
		// In order: an empty password, then a 12-character password with the same number, then a
		// 10-digit number, each with its own toast.
		clickToToast(login, R.id.login_btn, R.string.enter_phone_and_pass, number, "13903100001", password, "");
		clickToToast(login, R.id.login_btn, R.string.error_enter_phonenumber_and_password_invalid_prompt_string,
				password, "right1right1");
		clickToToast(login, R.id.login_btn, R.string.error_enter_phonenumber_and_password_invalid_prompt_string,
				number, "1390310000", password, "right1");
		// A wrong password empties the password field and keeps the number.
		clickToToast(login, R.id.login_btn, R.string.login_psw_error, number, "13903100001", password, "wrong1");
		assertEquals("", ((EditText) login.findViewById(password)).getText().toString());
		assertEquals("13903100001", ((EditText) login.findViewById(number)).getText().toString());
		// An unknown number routes to the code request screen with the number and
		// ParentActivityIsLogin 1.
		clickToToast(login, R.id.login_btn, R.string.user_isnot_exist, number, "13903100002", password, "right1");
		Intent register = AccountJobsTest.next(login);
		assertEquals(GetRegisterCodeActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("13903100002", register.getStringExtra("number"));
		assertEquals(1, register.getIntExtra("ParentActivityIsLogin", 0));
	}

	@Test
	public void registerCodeErrors() {
		server.addAccount("13903100011", "right1");
		SplashActivity splash = AccountJobsTest.startApp();
		splash.findViewById(R.id.splash_register_btn).performClick();
		GetRegisterCodeActivity getCode = AccountJobsTest.show(GetRegisterCodeActivity.class, AppHost.nextStarted(splash));
		int number = R.id.get_code_et;
		// A 10-digit number is refused with the invalid-number toast.
		clickToToast(getCode, R.id.get_code_btn, R.string.error_enter_phonenumber_invalid_prompt_string, number, "1390310001");
		// no SMS reaches a number that is not a mobile one: 242
		clickToToast(getCode, R.id.get_code_btn, R.string.error_request_sms_verification_code_prompt_string,
				number, "23903100011");
		// A registered number routes to the login screen carrying that number.
		clickToToast(getCode, R.id.get_code_btn, R.string.error_has_register_prompt_string, number, "13903100011");
		Intent login = AccountJobsTest.next(getCode);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("13903100011", login.getStringExtra("number"));
		// The substring matches both 11-digit numbers tried, so neither got an SMS.
		assertTrue(server.sentSms.stream().noneMatch(s -> s.contains("903100011")));
		// closing with no field in focus
		shadowOf(getCode).setCurrentFocus(null);
		getCode.findViewById(R.id.get_code_close_btn).performClick();
		assertTrue(getCode.isFinishing());
	}

	@Test
	public void savedTrackerWithOddValuesLoadsAndSaves() throws Exception {
		// a role index outside 1 to 6 and a decimal weight: the weight reads as 0, the slot still saves
		Buddy buddy = new Buddy(RuntimeEnvironment.getApplication());
		buddy.loadFromJson(RuntimeEnvironment.getApplication(), new JSONObject("{\"buddyIndexKey\":1,"
				+ "\"buddyImeiKey\":\"86031000000001\",\"buddyRoleIndexKey\":0,\"buddyWeightKey\":\"20.5\"}"));
		JSONObject saved = buddy.toJson();
		assertEquals(0, saved.getInt("buddyRoleIndexKey"));
		assertEquals(0, saved.getInt("buddyWeightKey"));
		// optDouble gives 0 for text that is not a number; delta 0 makes the comparison exact.
		assertEquals(0, CommonUtils.optDouble(new JSONObject("{\"FA1\":\"none\"}"), "FA1"), 0);
	}

	@Test
	public void registerInputChecksAndCodes240And241() {
		SplashActivity splash = AccountJobsTest.startApp();
		splash.findViewById(R.id.splash_register_btn).performClick();
		GetRegisterCodeActivity getCode = AccountJobsTest.show(GetRegisterCodeActivity.class, AppHost.nextStarted(splash));
		click(getCode, R.id.get_code_btn, R.id.get_code_et, "13903100021");
		RegisterActivity register = AccountJobsTest.show(RegisterActivity.class, AccountJobsTest.next(getCode));
		int code = R.id.register_et_code, pw1 = R.id.register_et_psw1, pw2 = R.id.register_et_psw2;
		String sent = server.lastSmsCode("13903100021");
		// Picks a six-digit code that is sure to differ from the one sent.
		String wrong = sent.equals("000000") ? "111111" : "000000";
		clickToToast(register, R.id.register_btn, R.string.error_enter_sms_verification_code_length_prompt_string,
				code, "12345", pw1, "pass21", pw2, "pass21");
		// A well-formed but wrong code with an 11-character password gets the length toast, so the
		// password check comes before the code is tried.
		clickToToast(register, R.id.register_btn, R.string.error_enter_password_length_prompt_string,
				code, wrong, pw1, "pass2121212", pw2, "pass2121212");
		clickToToast(register, R.id.register_btn, R.string.error_enter_password_not_match_prompt_string,
				pw1, "pass21", pw2, "pass22");
		// Only the second password is retyped to match, so the wrong code now gets the code error.
		clickToToast(register, R.id.register_btn, R.string.error_sms_verification_code_prompt_string, pw2, "pass21");
		// With a zero validity time, the code just sent counts as expired.
		server.smsValidMillis = 0;
		try {
			clickToToast(register, R.id.register_btn, R.string.error_sms_verification_code_expire_prompt_string, code, sent);
		} finally {
			// Restored to 5 minutes even on failure, because later tests share this server state.
			server.smsValidMillis = 5 * 60 * 1000;
		}
		// An expired code routes back to the code request screen with the number and creates no
		// account.
		Intent again = AccountJobsTest.next(register);
		assertEquals(GetRegisterCodeActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("13903100021", again.getStringExtra("number"));
		assertTrue(!server.accounts.containsKey("13903100021"));
	}

	@Test
	public void retrievePasswordChecksAndErrors() {
		server.addAccount("13903100031", "right1");
		LoginActivity login = AccountJobsTest.startToLogin();
		login.findViewById(R.id.login_question_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv1).performClick();
		RetrievePasswordActivity retrieve = AccountJobsTest.show(RetrievePasswordActivity.class, AccountJobsTest.next(login));
		int number = R.id.retrieve_password_number_et, ok = R.id.retrieve_password_ok_btn;
		clickToToast(retrieve, ok, R.string.phone_empty);
		// An unregistered number still goes through the confirm dialog before its toast appears.
		click(retrieve, ok, number, "13903100032");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_one_btn_left).performClick();
		AccountJobsTest.toast(retrieve.getString(R.string.error_unregister_prompt_string));
		click(retrieve, ok, number, "13903100031");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_one_btn_left).performClick();
		AppHost.waitFor(() -> "finish".equals(retrieve.findViewById(ok).getTag()), 10000);
		// back to the number step, and a second request while the code is valid: 235
		retrieve.findViewById(R.id.retrieve_password_close_btn).performClick();
		// A second request while the code is valid keeps the code step (tag finish) and sends no
		// second SMS.
		click(retrieve, ok, number, "13903100031");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_one_btn_left).performClick();
		AccountJobsTest.toast(retrieve.getString(R.string.error_sms_verification_code_has_sent_and_valid_prompt_string));
		assertEquals("finish", retrieve.findViewById(ok).getTag());
		assertEquals(1, server.sentSms.stream().filter(s -> s.startsWith("13903100031")).count());
		String sent = server.lastSmsCode("13903100031");
		// An empty code, then a wrong six-digit code with matching new passwords; the password
		// stays right1.
		clickToToast(retrieve, ok, R.string.code_empty);
		clickToToast(retrieve, ok, R.string.error240, R.id.et_code, sent.equals("000000") ? "111111" : "000000",
				R.id.et_new_psw, "newpw31", R.id.et_new_psw_again, "newpw31");
		assertEquals("right1", server.accounts.get("13903100031").password);
	}

	@Test
	public void changePasswordChecksAndWrongOldPassword() {
		server.addAccount("13903100041", "right41");
		server.addTracker("86090310000041", "Ann", "13900000041");
		server.follow("13903100041", "86090310000041", 2);
		LoginActivity login = AccountJobsTest.login(AccountJobsTest.startToLogin(), "13903100041", "right41");
		// Waits for the login to route on, so the session exists before the change screen opens.
		AccountJobsTest.next(login);
		ChangePswActivity change = AccountJobsTest.show(ChangePswActivity.class, new Intent("tracker.action.loginpsw"));
		int old = R.id.et_code_edittext, pw1 = R.id.tv_login_et_new_password, pw2 = R.id.tv_login_et_new_password_again;
		// In order: no old password, then a 5-character old one, then a mismatch, then a wrong old
		// password with matching new ones.
		clickToToast(change, R.id.psw_submit, R.string.cp_password_old_tv, pw1, "newpw41", pw2, "newpw41");
		clickToToast(change, R.id.psw_submit, R.string.error_enter_old_password_prompt_string, old, "right");
		clickToToast(change, R.id.psw_submit, R.string.error_enter_password_not_match_prompt_string,
				old, "wrong41", pw2, "newpw42");
		clickToToast(change, R.id.psw_submit, R.string.error_user_password_prompt_string, pw2, "newpw41");
		// Neither the server's password nor the saved one changed.
		assertEquals("right41", server.accounts.get("13903100041").password);
		assertEquals("right41", UserPrefs.getLastActivedUserPassword());
	}
}
