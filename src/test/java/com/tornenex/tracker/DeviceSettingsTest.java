/*
 * Drives the tracker app's device-settings and child-profile screens under Robolectric, against a
 * TrackerState server that each test gets fresh from AppHost.freshInstall(). Each test seeds an
 * account and a tracker on that server and logs in through the splash and login screens. It then
 * opens one screen, either through the main screen's left menu or directly, taps its views and
 * dialogs, and checks both what the screen shows and what the server now holds. Helpers wait on
 * the main looper for toasts, dialogs and started intents. Where a test checks what the app kept
 * across a restart, it clears the AccountManager singleton and reloads it from storage.
 */
package com.tornenex.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tornenex.tracker.datamanager.ByteCommand;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.view.BabyInfoDialog;

import trackerserver.TrackerState;

/** Device settings and the child's profile (issue 8), from a logged-in account with a bound tracker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSettingsTest {
	/**
	 * Tests use this both to seed tracker and account state behind the app's back and to read back
	 * what the app sent.
	 */
	TrackerState server;

	@Before
	public void setUp() {
		server = AppHost.freshInstall();
	}

	/**
	 * Types into one field as a user would: the field becomes the activity's current focus first,
	 * then its text is replaced.
	 */
	static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		shadowOf(screen).setCurrentFocus(field); // Robolectric keeps the activity's focus apart
		field.setText(text);
	}

	/** The account follows the tracker (role 1, its admin if asked) and logs in from the app's start. */
	TrainsActivity login(String number, String imei, boolean admin) {
		// The account always takes role 1 on the tracker; adminSettingsRefuseAMember later empties
		// members[1] to show the account removed from that role.
		server.addAccount(number, "secret8");
		// A tracker the test already added, with its own fields set, is kept as it is; only a
		// missing one gets the default name and watch number.
		if (!server.trackers.containsKey(imei)) {
			server.addTracker(imei, "Tom", "13900000008");
		}
		server.follow(number, imei, 1);
		if (admin) {
			server.setAdmin(imei, 1, "admin8", "1,blue");
		}
		// The splash screen's login button is only tapped once the account store reports it is
		// initialized, waiting up to 15000 ms.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitFor(() -> AccountManager.getInstance().initialized, 15000);
		splash.findViewById(R.id.splash_login_btn).performClick();
		// The login screen is built from the intent the splash screen actually started, so it gets
		// whatever extras the app passed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppHost.nextStarted(splash)).setup().get();
		type(login, R.id.login_number_et, number);
		type(login, R.id.login_psw_et, "secret8");
		login.findViewById(R.id.login_btn).performClick();
		return AppHost.follow(login, TrainsActivity.class, 10000);
	}

	/** Opens the main screen's left menu, taps the row and brings up the screen it opens. */
	static <T extends Activity> T menu(TrainsActivity trains, int row, Class<T> screen) {
		// Two seconds of main-looper time first, so that whatever the trains screen posts after
		// login has run before the main screen is followed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TrackerActivity main = AppHost.follow(trains, TrackerActivity.class, 1000);
		main.findViewById(R.id.map_btn_left_menu).performClick();
		// Frames are drawn between the taps so that the drawer slides fully open before its row is
		// clicked and the next screen is followed.
		frames(main);
		main.findViewById(row).performClick();
		frames(main);
		return AppHost.follow(main, screen, 2000);
	}

	/** Display frames: the clock moves on and the screen is drawn, so the drawer slides. */
	static void frames(Activity screen) {
		View root = screen.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a zero width or height, so the decor view must already
		// have been laid out with a real size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Eight rounds of 100 ms each move the clock by 800 ms, with a full draw after every step.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			root.draw(canvas);
		}
	}

	/** A screen as the menu opens it, once its loading dialog is gone. */
	static <T extends Activity> T open(Class<T> cls) {
		T screen = Robolectric.buildActivity(cls).setup().get();
		loaded();
		return screen;
	}

	/** getinfo.php answered (the settings screen asks it a second after getid.php) and no dialog is up. */
	static void loaded() {
		// Both conditions must hold: a nonzero report interval shows the info answer reached the
		// active buddy, and a hidden latest dialog shows the loading dialog has closed.
		AppHost.waitFor(() -> buddy().getReportInterval() != 0 && !ShadowDialog.getLatestDialog().isShowing(), 10000);
	}

	static void toast(int text) {
		String expected = RuntimeEnvironment.getApplication().getString(text);
		// Only the latest toast is compared, so if another toast replaces the expected one before
		// the check, the wait runs out.
		AppHost.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	static Buddy buddy() {
		// Always the active account's active buddy, so after clearInstance and loadAccounts this
		// reads what was stored rather than what was held in memory.
		return AccountManager.getInstance().getActiveAccount().getActiveBuddy();
	}

	static Intent next(Activity from) {
		// A one-slot array holds the result because the lambda can only capture effectively final
		// locals; polling stops at the first started intent.
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = AppHost.nextStarted(from)) != null, 10000);
		return next[0];
	}

	static Dialog dialog() {
		// This is the most recently created dialog, whether or not it is still showing.
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	// ---- device settings (FunctionSettingActivity)

	@Test
	public void openSettingsSyncsPushAndLoadsSwitches() {
		// The interval is set to 600 before login, so login() keeps this tracker;
		// powerSavingOnAndOff shows that 600 is what the server holds with power saving on.
		server.addTracker("86090800000001", "Tom", "13900000008").interval = 600;
		TrainsActivity trains = login("13908000001", "86090800000001", true);
		// The change comes after login, so the settings screen must fetch it when it opens. Index
		// 1 is the account's role, and 6 is the value pushAlertsOffAndOn sees for push off.
		server.trackers.get("86090800000001").push[1] = 6; // push turned off on another phone
		FunctionSettingActivity screen = menu(trains, R.id.menu_left_tv_setting, FunctionSettingActivity.class);
		CheckBox push = (CheckBox) screen.findViewById(R.id.function_ibtn_push);
		CheckBox saving = (CheckBox) screen.findViewById(R.id.function_ibtn_save_volt);
		// Both box states arrive asynchronously, so the test waits for them together rather than
		// asserting either one at once.
		AppHost.waitFor(() -> saving.isChecked() && !push.isChecked(), 10000);
		assertFalse(buddy().isVisible());
		assertEquals(screen.getString(R.string.fs_push_off), pushStatus(screen));
		assertEquals(600, buddy().getReportInterval());
		// The master-password row is only checked after the info answer has been applied and the
		// loading dialog is gone.
		loaded();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.function_rl_master_psw).getVisibility());
	}

	static String pushStatus(Activity screen) {
		return ((TextView) screen.findViewById(R.id.function_tv_push)).getText().toString();
	}

	@Test
	public void pushAlertsOffAndOn() {
		login("13908000002", "86090800000002", false);
		// The screen is opened directly rather than through the menu; open() waits for its info
		// load.
		FunctionSettingActivity screen = open(FunctionSettingActivity.class);
		CheckBox push = (CheckBox) screen.findViewById(R.id.function_ibtn_push);
		assertTrue(push.isChecked());
		assertEquals(screen.getString(R.string.fs_push_on), pushStatus(screen));
		// Off and then on again: the server's push[1] is expected to become 6 and then 2, and the
		// toast text shows which branch ran.
		push.performClick();
		toast(R.string.close_push_succ);
		assertFalse(push.isChecked() || buddy().isVisible());
		assertEquals(screen.getString(R.string.fs_push_off), pushStatus(screen));
		assertEquals(6, server.trackers.get("86090800000002").push[1]);
		push.performClick();
		toast(R.string.setting_successful_string);
		assertTrue(push.isChecked() && buddy().isVisible());
		assertEquals(2, server.trackers.get("86090800000002").push[1]);
	}

	@Test
	public void powerSavingOnAndOff() {
		login("13908000003", "86090800000003", true);
		FunctionSettingActivity screen = open(FunctionSettingActivity.class);
		CheckBox saving = (CheckBox) screen.findViewById(R.id.function_ibtn_save_volt);
		// On and then off: the server interval goes from 300 to 600 and back to 300, and the
		// buddy's cached interval follows it.
		saving.performClick();
		toast(R.string.setting_successful_string);
		assertTrue(saving.isChecked());
		assertEquals(600, server.trackers.get("86090800000003").interval);
		saving.performClick();
		toast(R.string.close_battery_model_succ);
		assertFalse(saving.isChecked());
		assertEquals(300, server.trackers.get("86090800000003").interval);
		assertEquals(300, buddy().getReportInterval());
	}

	@Test
	public void stepTargetIsKeptWithTheAccount() {
		login("13908000004", "86090800000004", false);
		FunctionSettingActivity screen = open(FunctionSettingActivity.class);
		((SeekBar) screen.findViewById(R.id.function_seekbar)).setProgress(49);
		assertEquals("5000", ((TextView) screen.findViewById(R.id.function_tv)).getText().toString());
		// Dropping the singleton and reloading from storage proves that the target was written
		// out, not just kept in memory.
		AccountManager.clearInstance();
		AccountManager.getInstance().loadAccounts(screen);
		assertEquals(5000, buddy().getStepTarget());
	}

	@Test
	public void adminPasswordResetBySmsCode() {
		login("13908000005", "86090800000005", true);
		FunctionSettingActivity screen = open(FunctionSettingActivity.class);
		screen.findViewById(R.id.function_rl_master_psw).performClick();
		// The dialog text replaces the "%@" placeholder with the account's own number.
		assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).contains(
				screen.getString(R.string.cap_send_your_phone).replace("%@", "13908000005")));
		// The left button confirms sending the code; the password screen should then open with the
		// action and number extras.
		click(dialog(), R.id.dialog_notice_one_btn_left);
		Intent change = next(screen);
		assertEquals(ChangePswActivity.class.getName(), change.getComponent().getClassName());
		assertEquals("tracker.action.masterpsw", change.getAction());
		// "unmber" is the extra key exactly as the screen receives it.
		assertEquals("13908000005", change.getStringExtra("unmber"));
		assertNotNull(server.lastSmsCode("13908000005"));
		// asked again while the code is valid: the screen says so and opens the password screen all the same
		screen.findViewById(R.id.function_rl_subscribe_psw).performClick();
		toast(R.string.error_sms_verification_code_has_sent_and_valid_prompt_string);
		assertEquals("tracker.action.masterpsw", next(screen).getAction());
	}

	// ---- the child's profile (BabyInfoSettingActivity, BabyInfoActivity)

	/** The child-settings home page once getinfo.php has filled it. */
	static BabyInfoSettingActivity childHome() {
		BabyInfoSettingActivity home = Robolectric.buildActivity(BabyInfoSettingActivity.class).setup().get();
		// The home page counts as filled once its loading dialog, the latest dialog, stops
		// showing.
		AppHost.waitFor(() -> !dialog().isShowing(), 10000);
		return home;
	}

	static void ok(Context screen, int text) {
		// Reads the latest toast right away with no wait, so it suits only toasts shown
		// synchronously by the tap. The reset keeps the next check from seeing this toast again.
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	@Test
	public void openChildSettingsHome() {
		TrainsActivity trains = login("13908000011", "86090800000011", true);
		// The nickname and guard flag are changed on the server after login, so the home page can
		// only show them if it fetches them on opening.
		server.trackers.get("86090800000011").nickname = "Lily"; // renamed and guarded from another phone
		server.trackers.get("86090800000011").monitor = 1;
		BabyInfoSettingActivity home = menu(trains, R.id.menu_left_tv_baby, BabyInfoSettingActivity.class);
		AppHost.waitFor(() -> AppHost.texts(home.getWindow().getDecorView()).contains("Lily"), 10000);
		assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("id：86090800000011"));
		assertTrue(((CheckBox) home.findViewById(R.id.baby_set_cb)).isChecked());
		// an admin's tracker without height and weight gets the defaults
		AppHost.waitFor(() -> server.trackers.get("86090800000011").height == 60, 10000);
		assertEquals(20, server.trackers.get("86090800000011").weight);
	}

	@Test
	public void guardModeByNetworkOrBySms() {
		login("13908000012", "86090800000012", true);
		BabyInfoSettingActivity home = childHome();
		CheckBox guard = (CheckBox) home.findViewById(R.id.baby_set_cb);
		// The tap opens a choice dialog that shows the account number with the +86 prefix. Its
		// left button sends the setting over the network; its right button sends it by SMS.
		guard.performClick();
		assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).containsAll(Arrays.asList(
				home.getString(R.string.set_type), "+86 13908000012")));
		click(dialog(), R.id.dialog_notice_one_btn_left);
		toast(R.string.setting_successful_string);
		assertTrue(guard.isChecked() && buddy().isEnabled());
		assertEquals(1, server.trackers.get("86090800000012").monitor);
		// Without the reset, the next wait for the same success text would match the old toast at
		// once.
		ShadowToast.reset();
		guard.performClick();
		click(dialog(), R.id.dialog_notice_one_btn_right);
		// The SMS goes to the watch number login() gave the tracker. Its body is the ByteCommand
		// for 0 encoded and read as a String.
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000008", sms.getDestinationAddress());
		assertEquals(new String(ByteCommand.create((byte) 0).encode()), sms.getText());
		toast(R.string.setting_successful_string);
		assertFalse(guard.isChecked() || buddy().isEnabled());
		assertEquals(0, server.trackers.get("86090800000012").monitor);
		// the tracker out of reach: the setting fails and the box shows the state kept
		server.trackers.get("86090800000012").unreachable = true;
		guard.performClick();
		click(dialog(), R.id.dialog_notice_one_btn_left);
		// The failure path must leave both the box and the buddy showing the state from before the
		// tap.
		toast(R.string.setting_failed_string);
		assertFalse(guard.isChecked() || buddy().isEnabled());
	}

	@Test
	public void guardModeChecks() {
		// The tracker is preset with a non-mobile number, so login() keeps it and the guard tap
		// trips the number check.
		server.addTracker("86090800000013", "Tom", "02155550000"); // not a mobile number
		login("13908000013", "86090800000013", true);
		BabyInfoSettingActivity home = childHome();
		// With no SIM, the SMS branch is expected to refuse before anything is sent.
		shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		home.findViewById(R.id.baby_set_cb).performClick();
		// The number error is shown on the box tap itself; the SIM error follows only after the
		// SMS button in the dialog is pressed.
		ok(home, R.string.phone_number_error);
		click(dialog(), R.id.dialog_notice_one_btn_right);
		ok(home, R.string.please_insert_sim);
		// Neither check may send an SMS or change the server's monitor flag.
		assertNull(shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(0, server.trackers.get("86090800000013").monitor);
	}

	@Test
	public void qrCodeShownSavedAndShared() throws Exception {
		login("13908000014", "86090800000014", false);
		BabyInfoSettingActivity home = childHome();
		home.findViewById(R.id.baby_set_rl_zbar).performClick();
		// The QR image view only exists once the tap has shown it, so the test waits up to 5000 ms
		// for it.
		AppHost.waitFor(() -> home.findViewById(R.id.baby_zbar_imageview) != null, 5000);
		Bitmap qr = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.baby_zbar_imageview)).getDrawable()).getBitmap();
		// The pixels are copied row by row, with the row stride equal to the width, so ZXing can
		// decode them. The decoded text must be the tracker's imei.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("86090800000014", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		// The save option is expected to write the image to the public DCIM folder, named after
		// the imei with a .PNG extension.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "86090800000014.PNG");
		home.findViewById(R.id.baby_zbar_share).performClick();
		// Cancel must write nothing; the same share dialog is opened again for save and then for
		// email.
		click(dialog(), R.id.baby_zbar_cancel);
		assertFalse(saved.exists());
		home.findViewById(R.id.baby_zbar_share).performClick();
		click(dialog(), R.id.baby_zbar_save);
		ok(home, R.string.save_image_succ);
		assertTrue(saved.length() > 0);
		home.findViewById(R.id.baby_zbar_share).performClick();
		click(dialog(), R.id.baby_zbar_email);
		// Email is tried after save, and the SEND intent inside the chooser must carry the saved
		// file as its stream.
		Intent chooser = next(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The child's profile screen, opened from the home page's info row. */
	static BabyInfoActivity childInfo() {
		BabyInfoSettingActivity home = childHome();
		home.findViewById(R.id.baby_set_rl_info).performClick();
		return AppHost.follow(home, BabyInfoActivity.class, 5000);
	}

	static void clickText(Dialog dialog, String text) {
		// Only touchable views are searched. The first TextView whose text matches exactly is
		// clicked, and the AssertionError makes a missing option fail the test.
		for (View row : dialog.getWindow().getDecorView().getTouchables()) {
			if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	static Bitmap picture(int width, int height, int color) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		return picture;
	}

	/** The screen's camera, album or crop request answered like those apps do. */
	static IntentForResult answer(Activity screen, String action, Intent result) {
		// Takes the screen's next request for a result, checks its action, then delivers RESULT_OK
		// with the given data as the answering app would.
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
		return request;
	}

	/** The phone's media scanner as far as a camera request with a file output needs it: the file keeps its URI. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void childNickname() {
		login("13908000021", "86090800000021", false);
		BabyInfoActivity info = childInfo();
		info.findViewById(R.id.baby_info_rl_nickname).performClick();
		// The same notice dialog is kept in a local because all three confirmations go through it.
		Dialog notice = dialog();
		click(notice, R.id.dialog_notice_one_btn_left);
		// An empty name is refused before anything is sent.
		ok(info, R.string.error_enter_nickname_is_null_prompt_string);
		((EditText) notice.findViewById(R.id.dialog_notice_one_et)).setText("A twenty-two byte name");
		click(notice, R.id.dialog_notice_one_btn_left);
		ok(info, R.string.error_enter_nickname_length_prompt_string);
		assertTrue(notice.isShowing());
		((EditText) notice.findViewById(R.id.dialog_notice_one_et)).setText("Lily");
		click(notice, R.id.dialog_notice_one_btn_left);
		toast(R.string.change_nickname_succ);
		assertEquals("Lily", ((TextView) info.findViewById(R.id.baby_info_tv_nickname)).getText().toString());
		assertEquals("Lily", server.trackers.get("86090800000021").nickname);
	}

	@Test
	public void childAvatarFromAlbumOrCamera() throws Exception {
		login("13908000022", "86090800000022", false);
		BabyInfoActivity info = childInfo();
		info.findViewById(R.id.baby_info_rl_avatar).performClick();
		clickText(dialog(), info.getString(R.string.album));
		// The album photo is a 300 by 200 PNG in the cache folder; the pick answers with its file
		// URI.
		File photo = new File(info.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture(300, 200, 0xFF3366CC).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		answer(info, "android.intent.action.PICK", new Intent().setData(Uri.fromFile(photo)));
		Intent crop = answer(info, "com.android.camera.action.CROP", new Intent().putExtra("data", picture(200, 200, 0xFF3366CC))).intent;
		// The crop request must point at the picked file itself.
		assertEquals(Uri.fromFile(photo), crop.getData());
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.baby_info_iv_avatar)).getDrawable()).getBitmap();
		// Shifting a pixel right by 24 bits leaves its alpha: an opaque 0xFF3366CC gives 255,
		// while a cleared corner must give 0.
		assertEquals(0, shown.getPixel(0, 0) >>> 24); // rounded: the corners are clear
		assertEquals(0xFF3366CC, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		// The album avatar is kept so that the camera avatar can later be shown to replace it.
		String avatar = buddy().getAvatar();
		assertNotNull(avatar);
		// a panorama the camera stored turned: an upright copy is cropped, the photo itself stays
		File turned = new File(info.getCacheDir(), "turned.jpg");
		try (FileOutputStream out = new FileOutputStream(turned)) {
			// A wide 1200 by 20 JPEG is tagged as rotated 90 degrees, so its upright form is 20
			// wide and 1200 tall.
			picture(1200, 20, 0xFF3366CC).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(turned.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// The file's bytes are read before the pick so the test can prove the app never rewrote
		// the photo.
		byte[] taken = Files.readAllBytes(turned.toPath());
		info.findViewById(R.id.baby_info_rl_avatar).performClick();
		clickText(dialog(), info.getString(R.string.album));
		answer(info, "android.intent.action.PICK", new Intent().setData(Uri.fromFile(turned)));
		Uri upright = answer(info, "com.android.camera.action.CROP", new Intent().putExtra("data", picture(200, 200, 0xFF3366CC))).intent.getData();
		assertArrayEquals(taken, Files.readAllBytes(turned.toPath()));
		Bitmap copy = BitmapFactory.decodeFile(upright.getPath());
		// The crop request points at a separate copy whose pixels are turned upright: 20 by 1200
		// rather than 1200 by 20.
		assertEquals(Arrays.asList(20, 1200), Arrays.asList(copy.getWidth(), copy.getHeight()));

		// The provider is registered under the "media" authority before the camera step.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		info.findViewById(R.id.baby_info_rl_avatar).performClick();
		clickText(dialog(), info.getString(R.string.camera));
		// The request is only peeked, so answer() can still take it below. Its "output" extra is
		// the file the camera is expected to write.
		IntentForResult shot = shadowOf(info).peekNextStartedActivityForResult();
		Uri output = shot.intent.getParcelableExtra("output");
		// The test writes the picture to that output file before answering, as a camera app would.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picture(400, 300, 0xFFCC6633).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A camera that writes to an output file answers with no data, hence the null result.
		answer(info, "android.media.action.IMAGE_CAPTURE", null);
		// The crop request for a camera photo must point at the same output URI.
		assertEquals(output, answer(info, "com.android.camera.action.CROP", new Intent().putExtra("data", picture(160, 160, 0xFFCC6633))).intent.getData());
		AccountManager.clearInstance();
		AccountManager.getInstance().loadAccounts(info);
		assertNotNull(buddy().getAvatar());
		// After a reload from storage, the stored avatar must differ from the album one.
		assertFalse(avatar.equals(buddy().getAvatar()));
	}

	/** Drags the seek bar to the given share of its length, as a finger does. */
	static void drag(SeekBar bar, float share) {
		// Worked example: with width 500, paddings of 20 and share 0.5, x is 20 + 0.5 × 460 = 250,
		// the middle of the track.
		float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		// A down and an up at the same spot, halfway down the bar, act as a tap that moves the
		// thumb there.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	@Test
	public void childBirthdaySexHeightWeight() {
		login("13908000023", "86090800000023", true);
		BabyInfoActivity info = childInfo();
		info.findViewById(R.id.baby_info_rl_birthday).performClick();
		// Idling lets the date picker show before it is fetched as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// DatePicker months start at 0, so month 2 is March and the label reads "2015-3-7".
		picker.updateDate(2015, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2015-3-7", ((TextView) info.findViewById(R.id.baby_info_tv_birthday)).getText().toString());

		info.findViewById(R.id.baby_info_rl_height).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // laid out
		Dialog sizes = dialog();
		assertTrue(sizes instanceof BabyInfoDialog);
		click(sizes, R.id.sex_girl);
		// A drag halfway along each bar is expected to give 130 cm and 55 kg.
		drag((SeekBar) sizes.findViewById(R.id.hight_seekbar), 0.5f);
		drag((SeekBar) sizes.findViewById(R.id.wight_seekbar), 0.5f);
		assertEquals("130 cm", ((TextView) sizes.findViewById(R.id.height)).getText().toString());
		assertEquals("55 kg", ((TextView) sizes.findViewById(R.id.weight)).getText().toString());
		click(sizes, R.id.sure);
		toast(R.string.change_babby_params_succ);
		assertEquals(Arrays.asList(info.getString(R.string.buddy_sex_girl), "130 cm", "55 kg"), Arrays.asList(
				((TextView) info.findViewById(R.id.baby_info_tv_sex)).getText().toString(),
				((TextView) info.findViewById(R.id.baby_info_tv_height)).getText().toString(),
				((TextView) info.findViewById(R.id.baby_info_tv_weight)).getText().toString()));
		TrackerState.Tracker tracker = server.trackers.get("86090800000023");
		// The server is expected to hold 2 for girl, the dragged height and weight, and the level
		// value as it stands.
		assertEquals(Arrays.asList(2, 130, 55, 52), Arrays.asList(tracker.sex, tracker.height, tracker.weight, tracker.level));
		AccountManager.clearInstance();
		AccountManager.getInstance().loadAccounts(info);
		// The birthday must survive a reload from storage, not only show on screen.
		assertEquals("2015-3-7", buddy().getBirthday());
	}

	@Test
	public void profileStepAfterSubscribing() {
		TrainsActivity trains = login("13908000024", "86090800000024", true);
		// the intent the subscribe screen opens the profile with
		BabyInfoActivity info = Robolectric.buildActivity(BabyInfoActivity.class,
				new Intent(trains, BabyInfoActivity.class).putExtra("subscribe", 1).putExtra("nickName", "Tom")).setup().get();
		// The back button is hidden in this flow, so confirming is the only way on.
		assertEquals(View.GONE, info.findViewById(R.id.baby_info_btn_back).getVisibility());
		// Confirming without edits should start the main screen, finish this one and leave the
		// server's default values.
		info.findViewById(R.id.baby_info_btn_sure).performClick();
		assertEquals(TrackerActivity.class.getName(), next(info).getComponent().getClassName());
		assertTrue(info.isFinishing());
		TrackerState.Tracker tracker = server.trackers.get("86090800000024");
		assertEquals(Arrays.asList(1, 60, 20, 24), Arrays.asList(tracker.sex, tracker.height, tracker.weight, tracker.level));
	}

	@Test
	public void adminSettingsRefuseAMember() {
		login("13908000031", "86090800000031", false);
		FunctionSettingActivity settings = open(FunctionSettingActivity.class);
		// A member never sees the master-password row.
		assertEquals(View.GONE, settings.findViewById(R.id.function_rl_master_psw).getVisibility());
		// Each admin-only action is refused on the phone with not_admin, without asking the
		// server.
		settings.findViewById(R.id.function_ibtn_save_volt).performClick();
		ok(settings, R.string.not_admin);
		settings.findViewById(R.id.function_rl_subscribe_psw).performClick();
		ok(settings, R.string.not_admin);
		BabyInfoActivity info = childInfo();
		info.findViewById(R.id.baby_info_rl_weight).performClick();
		ok(info, R.string.not_admin);
		BabyInfoSettingActivity home = childHome();
		home.findViewById(R.id.baby_set_cb).performClick();
		ok(home, R.string.not_admin);
		// The server keeps its interval of 300, weight 0 and monitor 0, and no SMS code was
		// issued.
		assertEquals(Arrays.asList(300, 0, 0), Arrays.asList(server.trackers.get("86090800000031").interval,
				server.trackers.get("86090800000031").weight, server.trackers.get("86090800000031").monitor));
		assertNull(server.lastSmsCode("13908000031"));
		// removed from the tracker meanwhile: the server's refusal is shown
		server.trackers.get("86090800000031").members[1] = null;
		// The push toggle is not limited to admins, so it reaches the server, whose refusal is
		// shown as the error251 text.
		settings.findViewById(R.id.function_ibtn_push).performClick();
		toast(R.string.error251);
	}
}
