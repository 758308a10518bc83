/*
 * Drives the tracker-binding screens end to end under Robolectric. Each test logs in through the
 * splash and login screens, walks to the scan or subscribe screen, and types, taps and feeds
 * camera frames. It then checks the toasts, the trackers in the shared TrackerState and the app's
 * active buddy. A screen change is followed by reading the intent the current activity started and
 * building that activity. Steps must therefore come in the order a user would take them.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.qrcodescanner.camera.CameraManager;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.util.UserPrefs;

import trackerserver.TrackerState;

/**
 * Binding a tracker (issue 4): scanning its QR code or typing its code, subscribing with a role and
 * the security question, and setting its admin password; each from the app's start with the
 * account saved on the phone, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTrackerTest {
	/**
	 * Every account the tests create gets this password. startLoggedIn saves it as the phone's
	 * remembered password, so the automatic login matches.
	 */
	static final String PW = "pass123";
	TrackerState state;

	@Before
	public void setUp() {
		// Tests seed accounts and trackers in this state before any screen starts, and read it
		// afterwards to check what the app sent.
		state = AppHost.server().state;
		// Drops the singleton so that its initialized flag, which startLoggedIn waits on, starts
		// false again in each test.
		AccountManager.clearInstance();
		// the phone plays the scan screen's beep
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** Starts the app with the account saved on the phone: it logs in and opens the next screen. */
	private Activity startLoggedIn(String number) {
		// Creates the account only when absent, so a test may seed it first, with its followed
		// trackers, without it being replaced.
		if (!state.accounts.containsKey(number)) {
			state.addAccount(number, PW);
		}
		// UserPrefs is initialised with the application before its static setters run. The saved
		// number and password are what let the splash log in without the form.
		UserPrefs.getInstance(RuntimeEnvironment.getApplication());
		UserPrefs.setLastActivedUserId(number);
		UserPrefs.setLastActivedUserPassword(PW);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		// The splash hands over to the login screen, which then starts the account's next screen:
		// the sync screen for an account with no tracker.
		LoginActivity login = AppHost.follow(splash, LoginActivity.class, 1000);
		// A one-slot array lets the lambda store the intent it found, since a lambda may capture
		// only effectively final locals.
		Intent[] next = new Intent[1];
		// Polls for up to 15 s until login has started an activity. Once waitFor returns, next[0]
		// holds that intent.
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted(login)) != null, 15000);
		return Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The class named in the intent's component is the one to build. A missing class is
			// rethrown unchecked, so callers need no throws clause.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new account with no tracker: the sync screen, then its scan link. */
	private QRScannerActivity scanScreen(String number) {
		// The cast holds for an account with no tracker, which lands on the sync screen. An
		// account already following one would fail here with a ClassCastException.
		SycBuddyListActivity sync = (SycBuddyListActivity) startLoggedIn(number);
		sync.findViewById(R.id.syc_qr).performClick();
		return AppHost.follow(sync, QRScannerActivity.class, 1000);
	}

	private static void type(Activity a, int id, String text) {
		EditText edit = (EditText) a.findViewById(id);
		// Focus is set on the field and also in the shadow, so code asking the activity for its
		// current focus sees this field, as when a user types.
		edit.requestFocus();
		shadowOf(a).setCurrentFocus(edit);
		edit.setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view showing the text in the latest dialog. */
	private static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Searches the whole dialog window. On a miss it fails with every text found, so a
		// mislabelled button shows up in the test output.
		View v = find(dialog.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no " + text + " in " + AppHost.texts(dialog.getWindow().getDecorView()));
		}
		v.performClick();
	}

	private static View find(View view, String text) {
		// A hidden or gone view is skipped together with everything under it, so only text a user
		// could see can be tapped.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match exactly; a label differing only in case or spacing is not
		// found.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				// Depth-first in child order: when several views show the same text, the first
				// visible one wins.
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_UP at (1,1) with no DOWN before it. The tests use it on the role and
		// question fields, which open a choice dialog on touch.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The camera shows the QR code of the text: the surface comes up and a preview frame arrives. */
	private static void showQrCode(QRCodeScannerCaptureActivity capture, String text) throws Exception {
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Fires surfaceCreated on every registered callback, as the system would when the preview
		// appears. The screen's reaction to this is what leaves CameraManager holding the camera
		// read just below.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The camera is a private field of CameraManager. It is read by reflection so the test can
		// set its preview size and deliver a frame to it.
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.getInstance());
		int size = 240;
		Camera.Parameters parameters = camera.getParameters();
		// A square 240 × 240 preview makes the frame, the QR matrix and the buffer the same size.
		// Byte i therefore maps to column i % 240 and row i / 240; for example, i = 481 is column
		// 1, row 2.
		parameters.setPreviewSize(size, size);
		camera.setParameters(parameters);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		byte[] nv21 = new byte[size * size * 3 / 2]; // NV21: the luminance plane, then grey colour
		// Filling with 128 first leaves the colour part neutral grey. The loop then overwrites
		// only the first 240 × 240 = 57600 bytes, dark modules as 0 and light ones as 255, out of
		// 86400 in all.
		Arrays.fill(nv21, (byte) 128);
		for (int i = 0; i < size * size; i++) {
			nv21[i] = (byte) (matrix.get(i % size, i / size) ? 0 : 255);
		}
		// Hands the frame to the camera's preview callback, so the screen's decoder reads exactly
		// this buffer.
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	/**
	 * Answers the security question on the screen the activity asked for: picks the question
	 * from its menu (when given), types the answer, confirms it, and hands the result back.
	 */
	private static void answerQuestion(Activity asking, String question, String answer) {
		// The asking screen must already have started the question screen. Its intent is reused
		// both to build that screen and to pair the result below.
		Intent ask = AppHost.nextStarted(asking);
		ProblemActivity problem = Robolectric.buildActivity(ProblemActivity.class, ask).setup().get();
		// Null keeps the question the screen already has, for the cases where only the answer is
		// asked.
		if (question != null) {
			touch(problem.findViewById(R.id.question_edittext));
			tapInDialog(question);
		}
		type(problem, R.id.answer_edittext, answer);
		problem.findViewById(R.id.btn_complete).performClick();
		// A screen still open after the tap is showing its confirmation dialog, which this
		// confirms. A screen already finishing needed none.
		if (!problem.isFinishing()) {
			tapInDialog(problem.getString(R.string.ok_string));
		}
		// Results are passed back by hand: the code and intent recorded on the question screen go
		// to the asker's onActivityResult.
		shadowOf(asking).receiveResult(ask, shadowOf(problem).getResultCode(), shadowOf(problem).getResultIntent());
	}

	private static void waitForToast() {
		// Clearing old toasts first makes the wait, of up to 10 s, end only on a toast shown after
		// this call, such as one from the server's reply, and not on a stale one.
		ShadowToast.reset();
		AppHost.waitFor(() -> toast() != null, 10000);
	}

	@Test
	public void scanningTheTrackersQrCodeOpensTheSubscribeScreen() throws Exception {
		// Each test uses its own phone numbers and tracker codes, so they never collide with
		// records other tests put in the state.
		QRScannerActivity scan = scanScreen("13912340401");
		scan.findViewById(R.id.qrcode_scan_button).performClick();
		QRCodeScannerCaptureActivity capture = AppHost.follow(scan, QRCodeScannerCaptureActivity.class, 1000);
		// 13 digits, one short of the 14 the second scan carries. The scan is refused with the QR
		// error toast and the scan screen comes back.
		showQrCode(capture, "8612340000040");
		scan = AppHost.follow(capture, QRScannerActivity.class, 10000);
		assertEquals(capture.getString(R.string.qrcode_error), toast());

		scan.findViewById(R.id.qrcode_scan_button).performClick();
		capture = AppHost.follow(scan, QRCodeScannerCaptureActivity.class, 1000);
		showQrCode(capture, "86123400000401");
		SubscribeActivity subscribe = AppHost.follow(capture, SubscribeActivity.class, 10000);
		EditText code = (EditText) subscribe.findViewById(R.id.et_imei);
		assertEquals("86123400000401", code.getText().toString());
		// A scanned code is shown locked, so it cannot be edited before subscribing.
		assertFalse(code.isEnabled());
	}

	@Test
	public void subscribingMakesTheNewTrackerOurs() {
		// Seeded with an empty second field, unlike the later trackers, which carry a name and a
		// follower. By the end of this test the phone is its admin.
		state.addTracker("86123400000402", "", "13700000402");
		QRScannerActivity scan = scanScreen("13912340402");
		scan.findViewById(R.id.qrcode_input).performClick();
		SubscribeActivity sub = AppHost.follow(scan, SubscribeActivity.class, 1000);
		type(sub, R.id.et_imei, "86123400000402");
		sub.findViewById(R.id.subscribe_button).performClick();
		// The first press only looks the code up. The role, passcode and nickname fields appear
		// once the server has answered.
		AppHost.waitFor(() -> sub.findViewById(R.id.ll_info_container).isShown(), 10000);
		touch(sub.findViewById(R.id.role_edittext));
		tapInDialog("Mother");
		type(sub, R.id.passcode_edittext, "246810");
		// Each press stops at the first field still wrong: the nickname is missing, then the new
		// passwords differ, and only a matching pair moves on to the security question.
		sub.findViewById(R.id.subscribe_button).performClick();
		assertEquals(sub.getString(R.string.please_input_nickname), toast());
		type(sub, R.id.nickname_edittext, "Tom");
		sub.findViewById(R.id.subscribe_button).performClick();
		type(sub, R.id.subscribe_change_psw, "135790");
		type(sub, R.id.subscribe_change_psw_again, "135791");
		sub.findViewById(R.id.subscribe_button).performClick();
		assertEquals(sub.getString(R.string.error_enter_password_not_match_prompt_string), toast());
		type(sub, R.id.subscribe_change_psw, "135790");
		type(sub, R.id.subscribe_change_psw_again, "135790");
		sub.findViewById(R.id.subscribe_button).performClick();
		// Question 3 answered 0601 reaches the server as "3,0601": the question's number, a comma,
		// then the answer.
		answerQuestion(sub, sub.getString(R.string.password_protector_content_3_string), "0601");
		AppHost.follow(sub, BabyInfoActivity.class, 10000);
		assertEquals(sub.getString(R.string.subscribing_string_success), toast());
		TrackerState.Tracker t = state.trackers.get("86123400000402");
		// The phone's number is in slot 2 of members, and admin holds that same index, 2.
		assertEquals("13912340402", t.members[2]);
		assertEquals(2, t.admin);
		assertEquals("135790", t.adminPwd);
		assertEquals("3,0601", t.question);
		assertEquals("Tom", t.nickname);
		// The app's side is checked as well: the new tracker is the active buddy, with the picked
		// role and the nickname.
		Buddy buddy = AccountManager.getInstance().getActiveAccount().getActiveBuddy();
		assertEquals("86123400000402", buddy.getImei());
		assertEquals(BuddyRole.MOTHER, buddy.getRole());
		assertEquals("Tom", buddy.getDisplayName());
	}

	@Test
	public void typedCodeIsCheckedAndTheAdminsPasswordAndAnswerAreAsked() {
		String imei = "86123400000403";
		state.addAccount("13912340413", PW);
		state.addTracker(imei, "Amy", "13700000403");
		// Another account follows the tracker and is set up with password 112233 and question 1
		// answered Ann. The phone therefore has to supply both to subscribe.
		state.follow("13912340413", imei, 1);
		state.setAdmin(imei, 1, "112233", "1,Ann");
		QRScannerActivity scan = scanScreen("13912340403");
		scan.findViewById(R.id.qrcode_input).performClick();
		SubscribeActivity sub = AppHost.follow(scan, SubscribeActivity.class, 1000);
		// 13 digits are refused at once, before any request. The 14-digit code of an unknown
		// tracker reaches the server, and its reply text is shown as it came.
		type(sub, R.id.et_imei, "8612340000040");
		sub.findViewById(R.id.subscribe_button).performClick();
		assertEquals(sub.getString(R.string.error_enter_imei_length_prompt_string), toast());
		type(sub, R.id.et_imei, "86123400000499");
		sub.findViewById(R.id.subscribe_button).performClick();
		waitForToast();
		assertEquals("未找到设备", toast());
		type(sub, R.id.et_imei, imei);
		sub.findViewById(R.id.subscribe_button).performClick();
		AppHost.waitFor(() -> sub.findViewById(R.id.ll_info_container).isShown(), 10000);
		// For this tracker the button keeps its subscribe label after the lookup.
		assertEquals(sub.getString(R.string.subscribe_string), ((TextView) sub.findViewById(R.id.subscribe_button)).getText());
		type(sub, R.id.nickname_edittext, "Amy");
		touch(sub.findViewById(R.id.role_edittext));
		tapInDialog("Grandma (maternal)");

		// A wrong admin password still goes through the question step. The failure toast comes
		// after it, and the passcode field is emptied for the next try.
		type(sub, R.id.passcode_edittext, "999999");
		sub.findViewById(R.id.subscribe_button).performClick();
		answerQuestion(sub, null, "Ann");
		waitForToast();
		assertEquals(sub.getString(R.string.error_enter_admin_password_length_prompt_string), toast());
		assertEquals("", ((EditText) sub.findViewById(R.id.passcode_edittext)).getText().toString());

		// Removing the tracker between lookup and subscribe makes the request fail with the
		// add-follow failure toast. The same object is put back afterwards.
		TrackerState.Tracker t = state.trackers.remove(imei);
		type(sub, R.id.passcode_edittext, "112233");
		sub.findViewById(R.id.subscribe_button).performClick();
		answerQuestion(sub, null, "Ann");
		waitForToast();
		assertEquals(sub.getString(R.string.add_follow_fail), toast());

		state.trackers.put(imei, t);
		// The phone is made a follower beforehand, so the same request now gets the
		// already-following toast.
		state.follow("13912340403", imei, 6);
		type(sub, R.id.passcode_edittext, "112233");
		sub.findViewById(R.id.subscribe_button).performClick();
		answerQuestion(sub, null, "Ann");
		waitForToast();
		assertEquals(sub.getString(R.string.had_follow), toast());
	}

	@Test
	public void adminPasswordIsResetWithSmsCodeAndAnswer() {
		String number = "13912340404", imei = "86123400000404";
		state.addAccount(number, PW);
		state.addTracker(imei, "Ben", "13700000404");
		state.follow(number, imei, 1);
		state.setAdmin(imei, 1, "111222", "2,Bob");
		startLoggedIn(number);
		// Settings is built directly, not through the menu. It works on the account startLoggedIn
		// left active.
		FunctionSettingActivity settings = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
		settings.findViewById(R.id.function_rl_master_psw).performClick();
		// Confirming the dialog leads to the change-password screen. state.lastSmsCode below reads
		// the code the server issued for this number.
		tapInDialog(settings.getString(R.string.ok_string));
		ChangePswActivity change = AppHost.follow(settings, ChangePswActivity.class, 10000);
		// 12345 is not the issued code, so the screen refuses at once with the SMS error toast,
		// before any question.
		type(change, R.id.code_edittext, "12345");
		type(change, R.id.login_et_new_password, "333444");
		type(change, R.id.login_et_new_password_again, "333444");
		change.findViewById(R.id.btn_complete).performClick();
		assertEquals(change.getString(R.string.error_sms_verification_code_prompt_string), toast());
		type(change, R.id.code_edittext, state.lastSmsCode(number));
		change.findViewById(R.id.btn_complete).performClick();
		// The reset needs the answer set on the tracker: question 2, answered Bob.
		answerQuestion(change, change.getString(R.string.password_protector_content_2_string), "Bob");
		waitForToast();
		assertEquals(change.getString(R.string.change_admin_psw_succ), toast());
		assertTrue(change.isFinishing());
		assertEquals("333444", state.trackers.get(imei).adminPwd);
	}

	@Test
	public void securityQuestionAnswerIsCheckedAndConfirmed() {
		// Built directly with the extras a caller passes. The type extra comes back unchanged in
		// the result intent, as the last check shows.
		Intent ask = new Intent(RuntimeEnvironment.getApplication(), ProblemActivity.class)
				.putExtra("title", "Set a security question").putExtra("type", "subscribe").putExtra("set", 1);
		ProblemActivity problem = Robolectric.buildActivity(ProblemActivity.class, ask).setup().get();
		// An empty answer, and then one over the length limit, are each refused with a toast
		// before any dialog appears.
		problem.findViewById(R.id.btn_complete).performClick();
		assertEquals(problem.getString(R.string.input_answer), toast());
		type(problem, R.id.answer_edittext, "an answer much too long for it");
		problem.findViewById(R.id.btn_complete).performClick();
		assertEquals(problem.getString(R.string.answer_out_length), toast());

		touch(problem.findViewById(R.id.question_edittext));
		tapInDialog(problem.getString(R.string.password_protector_content_5_string));
		type(problem, R.id.answer_edittext, "Rice");
		problem.findViewById(R.id.btn_complete).performClick();
		String question = problem.getString(R.string.password_protector_content_5_string);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("Question: " + question + "\nAnswer: Rice"));
		// Cancel dismisses the confirmation and keeps the screen open, so the answer can still
		// change. A second press shows the dialog again.
		tapInDialog(problem.getString(R.string.cancel_string));
		assertFalse(problem.isFinishing());
		problem.findViewById(R.id.btn_complete).performClick();
		tapInDialog(problem.getString(R.string.ok_string));
		// Result code 100 carries questioninfo "5,Rice": the chosen question's number and the
		// answer joined by a comma, the same form the server stores.
		assertEquals(100, shadowOf(problem).getResultCode());
		assertEquals("subscribe", shadowOf(problem).getResultIntent().getStringExtra("type"));
		assertEquals("5,Rice", shadowOf(problem).getResultIntent().getStringExtra("questioninfo"));
	}
}
