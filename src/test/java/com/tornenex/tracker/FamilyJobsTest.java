/*
 * Drives the family screen of a bound tracker and the screens that text the watch, under
 * Robolectric and against a fresh TrackerState server for each test. loggedIn puts an account and
 * a second member on one tracker, chooses which of them is admin, and logs in through the splash
 * and login screens; family then opens the family screen and waits for its list. Admin actions
 * pass through a notice dialog that asks for the admin password, then through the
 * security-question screen, whose result the test hands back by hand. Tests then check toasts,
 * list rows and the server's members, admin and account slots. Session values and a static
 * progress dialog are reset around each test so that none carries over.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

import trackerserver.TrackerState;

/** The family list of a bound tracker and the texts sent to the watch, from a logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
	/**
	 * ADMIN_PWD is the password setAdmin stores, so typing it should pass the check. WATCH is the
	 * tracker's phone number, where SMS commands go.
	 */
	static final String ADMIN_PWD = "admin19", WATCH = "13900009999";
	TrackerState server;

	@Before
	public void setUp() {
		server = AppHost.freshInstall();
		// Stored session values are cleared per test; refusedFamilyActions checks that a refusal
		// drops them.
		AppUtils.clearSessionValues();
	}

	/** A progress dialog left open by the last test belongs to that test's windows: forget it. */
	@After
	public void forgetProgressDialog() throws ReflectiveOperationException {
		// The static field is set to null through reflection; passing null as the target is how a
		// static field is set.
		Field dialog = ProgressDialogManager.class.getDeclaredField("dialog");
		dialog.setAccessible(true);
		dialog.set(null, null);
	}

	static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	/** The tracker imei (admin: the account, role 1; member: role 2) seeded and the account logged in from the app's start. */
	void loggedIn(String account, String member, String imei, boolean accountIsAdmin) {
		// The account takes role 1 and the member role 2; the admin is role 1 or role 2, depending
		// on accountIsAdmin.
		server.addAccount(account, "secret9");
		server.addTracker(imei, "Tom", WATCH);
		server.follow(account, imei, 1);
		server.addAccount(member, "secret9");
		server.follow(member, imei, 2);
		server.setAdmin(imei, accountIsAdmin ? 1 : 2, ADMIN_PWD, "1,blue");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		splash.findViewById(R.id.splash_login_btn).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppHost.nextStarted(splash)).setup().get();
		type(login, R.id.login_number_et, account);
		type(login, R.id.login_psw_et, "secret9");
		login.findViewById(R.id.login_btn).performClick();
		// Login counts as done once the login screen finishes and its next intent names
		// TrainsActivity; that screen is never built here.
		AppHost.waitFor(login::isFinishing, 10000);
		assertEquals(TrainsActivity.class.getName(), AppHost.nextStarted(login).getComponent().getClassName());
	}

	/** The family screen as the menu opens it, once its list has loaded. */
	FamilyActivity family(String account, String member, String imei, boolean accountIsAdmin) {
		loggedIn(account, member, imei, accountIsAdmin);
		FamilyActivity screen = Robolectric.buildActivity(FamilyActivity.class).setup().get();
		// The list is taken as loaded once it has at least one row.
		AppHost.waitFor(() -> list(screen).getCount() > 0, 10000);
		return screen;
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.family_expandabel_listview);
	}

	static View row(Activity screen, int position) {
		// Populating the items creates the row views, so getChildAt returns them.
		shadowOf(list(screen)).populateItems();
		return list(screen).getChildAt(position);
	}

	/** The row's texts; none while the list is being reloaded. */
	static List<String> rowTexts(Activity screen, int position) {
		View row = row(screen, position);
		// An empty list instead of a null lets waits keep polling while the list reloads.
		return row == null ? java.util.Collections.<String>emptyList() : AppHost.texts(row);
	}

	/** Opens the row and taps one of its cells (admin, add/delete, call). */
	static void tapCell(Activity screen, int position, int cell) {
		View row = row(screen, position);
		// The item click expands the row, which creates its cells; the cell tap must come after
		// it.
		list(screen).performItemClick(row, position, position);
		row.findViewById(cell).performClick();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText() {
		// Any other dialog gives "", so waits that compare against it simply keep polling.
		return dialog() instanceof NoticeDialog
				? ((TextView) dialog().findViewById(R.id.dialog_notice_one_tv1)).getText().toString() : "";
	}

	static void answerDialog(String input) {
		// With null, the field keeps its text; either way the left button confirms.
		if (input != null) {
			((EditText) dialog().findViewById(R.id.dialog_notice_one_et)).setText(input);
		}
		dialog().findViewById(R.id.dialog_notice_one_btn_left).performClick();
	}

	/** The security question the app asks before an admin action, answered and handed back. */
	static void answerQuestion(Activity screen, String answer) {
		Intent[] started = new Intent[1];
		// The screen must start the question screen within 2000 ms, or the wait fails.
		AppHost.waitFor(() -> (started[0] = AppHost.nextStarted(screen)) != null, 2000);
		Intent asked = started[0];
		assertEquals(ProblemActivity.class.getName(), asked.getComponent().getClassName());
		ProblemActivity problem = Robolectric.buildActivity(ProblemActivity.class, asked).setup().get();
		((EditText) problem.findViewById(R.id.answer_edittext)).setText(answer);
		problem.findViewById(R.id.btn_complete).performClick();
		// The question screen's result code and intent are delivered back by hand, because
		// Robolectric does not return results between activities.
		shadowOf(screen).receiveResult(asked, shadowOf(problem).getResultCode(), shadowOf(problem).getResultIntent());
	}

	static void toast(String text) {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void seeFamilyMembers() {
		FamilyActivity screen = family("13900009101", "13900009102", "86000000009101", true);
		// The label uses full-width brackets, so an ASCII "(Admin)" would not match.
		assertEquals("Father（Admin）", ((TextView) screen.findViewById(R.id.family_tv_admin)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.family_tv_unsubscribe).getVisibility());
		// Five rows: row 0 is role 2, holding the member's number, and row 1 is an empty role
		// showing "Not followed".
		assertEquals(5, list(screen).getCount());
		assertEquals(List.of("Mother", "13900009102"), rowTexts(screen, 0));
		assertEquals(List.of("Grandpa (paternal)", "Not followed"), rowTexts(screen, 1));
		// the row opens on a tap: admin, delete and call cells
		list(screen).performItemClick(row(screen, 0), 0, 0);
		assertTrue(rowTexts(screen, 0).containsAll(List.of("Make admin", "Remove", "Call")));
	}

	@Test
	public void callFamilyMember() {
		FamilyActivity screen = family("13900009111", "13900009112", "86000000009111", true);
		tapCell(screen, 0, R.id.family_child_rl_call);
		// The call prompt names the member's number; confirming it starts ACTION_CALL with a tel:
		// URI.
		assertEquals("Call this member: 13900009112", dialogText());
		answerDialog(null);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900009112", call.getDataString());
		// An empty role has no number to call, so only a toast follows.
		tapCell(screen, 1, R.id.family_child_rl_call);
		assertEquals("No member in this role yet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteFamilyMember() {
		FamilyActivity screen = family("13900009121", "13900009122", "86000000009121", true);
		tapCell(screen, 0, R.id.family_child_rl_subscribe);
		assertEquals("Remove member 13900009122? Enter the admin password to confirm.", dialogText());
		answerDialog(ADMIN_PWD);
		// After the password comes the security question, then the toast. The list reloads with
		// row 0 empty, and both the tracker's slot and the member's account slot are cleared.
		answerQuestion(screen, "blue");
		toast("Member removed");
		AppHost.waitFor(() -> rowTexts(screen, 0).contains("Not followed"), 10000);
		assertNull(server.trackers.get("86000000009121").members[2]);
		assertEquals(0, server.accounts.get("13900009122").slotOf("86000000009121"));
	}

	@Test
	public void handAdminRoleToMember() {
		FamilyActivity screen = family("13900009131", "13900009132", "86000000009131", true);
		tapCell(screen, 0, R.id.family_child_rl_admin);
		assertEquals("Make 13900009132 the admin? Enter the admin password to confirm.", dialogText());
		answerDialog(ADMIN_PWD);
		answerQuestion(screen, "blue");
		// The rows reload with the member marked admin, the header loses its admin mark and the
		// unsubscribe button is hidden.
		AppHost.waitFor(() -> rowTexts(screen, 0).contains("Mother（Admin）"), 10000);
		assertEquals("Father", ((TextView) screen.findViewById(R.id.family_tv_admin)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.family_tv_unsubscribe).getVisibility());
		assertEquals(2, server.trackers.get("86000000009131").admin);
	}

	/** Taps "add" on the empty row 1 (role 3): the invite screen. */
	static void openInvite(FamilyActivity screen) {
		tapCell(screen, 1, R.id.family_child_rl_subscribe);
		AppHost.waitFor(() -> screen.findViewById(R.id.invite_vf1_et) != null, 5000);
	}

	/** Asks an invitation code for the number and types the code the stand-in sent there. */
	void askCode(FamilyActivity screen, String invitee) {
		// Types the number, confirms the send, waits for the code field to appear, then types the
		// last code the server issued for that number.
		type(screen, R.id.invite_vf1_et, invitee);
		screen.findViewById(R.id.invite_vf1_btn).performClick();
		answerDialog(null);
		AppHost.waitFor(() -> screen.findViewById(R.id.ll_check_code_container).getVisibility() == View.VISIBLE, 10000);
		type(screen, R.id.invite_vf2_et, server.lastSmsCode(invitee));
	}

	@Test
	public void inviteRegisteredAccount() {
		FamilyActivity screen = family("13900009141", "13900009142", "86000000009141", true);
		server.addAccount("13900009143", "secret9");
		openInvite(screen);
		askCode(screen, "13900009143");
		assertEquals("13900009143", ((TextView) screen.findViewById(R.id.invite_vf2_number)).getText().toString());
		shadowOf(screen).setCurrentFocus(null); // no field keeps the focus
		screen.findViewById(R.id.invite_vf2_btn).performClick();
		answerDialog(ADMIN_PWD);
		answerQuestion(screen, "blue");
		toast("Member invited");
		// The check only passes once the list is back and row 1 shows the new member.
		AppHost.waitFor(() -> list(screen) != null && rowTexts(screen, 1).contains("13900009143"), 10000);
		assertEquals("13900009143", server.trackers.get("86000000009141").members[3]);
	}

	@Test
	public void inviteNewAccountWithInputChecks() {
		FamilyActivity screen = family("13900009151", "13900009152", "86000000009151", true);
		openInvite(screen);
		// A five-digit number is refused on the phone before any code is asked for.
		type(screen, R.id.invite_vf1_et, "12345");
		screen.findViewById(R.id.invite_vf1_btn).performClick();
		assertEquals("Please enter a valid 11-digit phone number", ShadowToast.getTextOfLatestToast());
		askCode(screen, "13900009153");
		// The two password fields appear only for a number with no account yet.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.invite_vf2_et_psw1).getVisibility());
		String code = server.lastSmsCode("13900009153");
		// Each row holds the code, the two passwords and the expected toast. Every row is refused
		// on the phone, with the toast read straight after the tap.
		String[][] refused = {
				{"12345", "newpw9", "newpw9", "Please enter the invitation code"},
				{code, "new", "new", "The password must be 6 to 9 characters"},
				{code, "newpw9", "newpw8", "The passwords do not match"}};
		for (String[] input : refused) {
			type(screen, R.id.invite_vf2_et, input[0]);
			type(screen, R.id.invite_vf2_et_psw1, input[1]);
			type(screen, R.id.invite_vf2_et_psw2, input[2]);
			screen.findViewById(R.id.invite_vf2_btn).performClick();
			assertEquals(input[3], ShadowToast.getTextOfLatestToast());
		}
		type(screen, R.id.invite_vf2_et, code);
		type(screen, R.id.invite_vf2_et_psw1, "newpw9");
		type(screen, R.id.invite_vf2_et_psw2, "newpw9");
		screen.findViewById(R.id.invite_vf2_btn).performClick();
		// A three-character admin password is refused before the question; the same dialog then
		// takes the right one.
		answerDialog("adm");
		assertEquals("The admin password must be 6 to 9 characters", ShadowToast.getTextOfLatestToast());
		answerDialog(ADMIN_PWD);
		answerQuestion(screen, "blue");
		toast("Member invited");
		// The new account is created with the password typed in the invite form.
		assertEquals("newpw9", server.accounts.get("13900009153").password);
		assertEquals("13900009153", server.trackers.get("86000000009151").members[3]);
	}

	@Test
	public void unsubscribeAsAdmin() {
		FamilyActivity screen = family("13900009161", "13900009162", "86000000009161", true);
		screen.findViewById(R.id.family_tv_unsubscribe).performClick();
		answerDialog(ADMIN_PWD);
		answerQuestion(screen, "blue");
		// The screen closes and the account loses its buddy. The account's slot and the tracker's
		// admin are both cleared on the server.
		AppHost.waitFor(screen::isFinishing, 10000);
		assertFalse(AccountManager.getInstance().getActiveAccount().hasBuddies());
		assertEquals(List.of("Mother", "13900009162"), rowTexts(screen, 0)); // drawn while it closes
		assertEquals(0, server.accounts.get("13900009161").slotOf("86000000009161"));
		assertEquals(0, server.trackers.get("86000000009161").admin);
	}

	/** The server's refusals of admin actions on a list that changed meanwhile, as the admin sees them. */
	@Test
	public void refusedFamilyActions() {
		FamilyActivity screen = family("13900009171", "13900009172", "86000000009171", true);
		TrackerState.Tracker tracker = server.trackers.get("86000000009171");
		// wrong admin password: refused, and the stored answer is dropped
		tapCell(screen, 0, R.id.family_child_rl_admin);
		// A wrong password still goes on to the question, and the server's refusal then removes
		// the stored session value.
		answerDialog("wrong99");
		answerQuestion(screen, "blue");
		toast("Wrong admin password or security answer");
		assertFalse(AppUtils.hasSessionValue());
		// the member left: unknown member
		tracker.members[2] = null;
		tapCell(screen, 0, R.id.family_child_rl_subscribe);
		answerDialog(ADMIN_PWD);
		answerQuestion(screen, "blue");
		toast("This member is not in the family list");
		// the admin role went to another phone: not admin
		tracker.admin = 4;
		tapCell(screen, 0, R.id.family_child_rl_admin);
		answerDialog(ADMIN_PWD);
		toast("Admin permission required");
		// Role 1 is made admin again so that the invite attempts below reach their own refusals.
		tracker.admin = 1;
		// the empty role was taken, then the list filled up
		server.addAccount("13900009173", "secret9");
		// Role 3, the one row 1 invites into, is taken by another number behind the screen's back.
		tracker.members[3] = "13900009174";
		openInvite(screen);
		askCode(screen, "13900009173");
		screen.findViewById(R.id.invite_vf2_btn).performClick();
		answerDialog(ADMIN_PWD);
		AppHost.waitFor(() -> "This role is already taken".equals(dialogText()), 10000);
		// The notice is dismissed so the same invite form can be sent again.
		dialog().findViewById(R.id.dialog_notice_one_btn).performClick();
		// With role 3 already taken, filling roles 2, 4, 5 and 6 leaves no free role.
		tracker.members[2] = tracker.members[4] = tracker.members[5] = tracker.members[6] = "13900009175";
		screen.findViewById(R.id.invite_vf2_btn).performClick();
		answerDialog(ADMIN_PWD);
		AppHost.waitFor(() -> "The family list is full".equals(dialogText()), 10000);
	}

	@Test
	public void onlyTheAdminActs() {
		FamilyActivity screen = family("13900009181", "13900009182", "86000000009181", false);
		// The member sees no unsubscribe button and sees role 2 marked as admin.
		assertEquals(View.GONE, screen.findViewById(R.id.family_tv_unsubscribe).getVisibility());
		assertEquals(List.of("Mother（Admin）", "13900009182"), rowTexts(screen, 0));
		// Both admin cells are refused on the phone. An empty row's admin cell gives its own
		// refusal, as that row has no number.
		tapCell(screen, 0, R.id.family_child_rl_subscribe);
		assertEquals("Only the admin can do this", ShadowToast.getTextOfLatestToast());
		tapCell(screen, 0, R.id.family_child_rl_admin);
		assertEquals("Only the admin can do this", ShadowToast.getTextOfLatestToast());
		tapCell(screen, 1, R.id.family_child_rl_admin);
		assertEquals("This member has no phone number and cannot become admin", ShadowToast.getTextOfLatestToast());
	}

	/** What the watch gets: 0x10, the text in UTF-16LE, two zero bytes, all in Base64. */
	static String watchCommand(String text) {
		// Worked example: "Hi" becomes 0x10, 48 00 69 00, 00 00, which is seven bytes and encodes
		// to 12 Base64 characters.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(0x10);
		bytes.writeBytes(text.getBytes(StandardCharsets.UTF_16LE));
		bytes.write(0);
		bytes.write(0);
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	@Test
	public void sendPresetAndCustomTextToWatch() {
		loggedIn("13900009191", "13900009192", "86000000009191", true);
		SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class, new Intent()).setup().get();
		ListView presets = (ListView) screen.findViewById(R.id.message_listview);
		shadowOf(presets).populateItems();
		// The preset at position 1 is "Come home now"; confirming the dialog sends it to WATCH at
		// once.
		presets.performItemClick(presets.getChildAt(1), 1, 1);
		answerDialog(null);
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(WATCH, sms.getDestinationAddress());
		assertEquals(watchCommand("Come home now"), sms.getText());

		screen.findViewById(R.id.message_define).performClick();
		DefineMsgActivity define = AppHost.follow(screen, DefineMsgActivity.class, 1000);
		// Sending an empty message only shows a toast.
		define.findViewById(R.id.define_send).performClick();
		assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
		type(define, R.id.define_et, "Dinner at six");
		// The counter reads "7" once "Dinner at six" is typed.
		assertEquals("7", ((TextView) define.findViewById(R.id.define_tv)).getText().toString());
		define.findViewById(R.id.define_send).performClick();
		sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(WATCH, sms.getDestinationAddress());
		assertEquals(watchCommand("Dinner at six"), sms.getText());
		// the platform reports the send: a failure is shown, a sent text closes the screen
		Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
		define.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_CANCELED, null, null);
		toast("SMS command failed");
		define.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
		AppHost.waitFor(define::isFinishing, 1000);
	}
}
