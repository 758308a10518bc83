/*
 * Runs the device subscription flow on one layout by switching three containers: the device code
 * entry, the info entry (role, nickname, passcode), and the new-password entry. The subscribe
 * button's tag and the step field record which screen is up. stepBack, showInfoStep and the back
 * key rely on them. The static helpers take the activity as an argument and read or write its
 * package-private fields. findDevice starts a SecurityCheckThread that answers through handler.
 * startProblemStep opens ProblemActivity for a result. onActivityResult then starts
 * AdminSubscribeThread with the stored imei, role, passcode, nickname and answer.
 * onSubscribeSuccess moves on to BabyInfoActivity.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.datamanager.DataManageService;
import com.tornenex.tracker.request.AdminSubscribeThread;
import com.tornenex.tracker.request.SecurityCheckThread;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

public class SubscribeActivity extends Activity implements View.OnClickListener {
	// 参数--------------------------------------//
	private static final int SUBSCRIBE_RQUEST_CODE = 100;
	/**
	 * Values stored in step; stepBack and showInfoStep compare step against the passcode and role
	 * values to pick the screen.
	 */
	private static final int SUBSCRIBE_STEP_INPUTCODE = 2;
	private static final int SUBSCRIBE_STEP_PASSCODE = 1;
	private static final int SUBSCRIBE_STEP_ROLE = 0;
	// 控件--------------------------------------//
	private ImageButton backButton;
	/**
	 * Static, so the static helpers read it directly instead of through the activity argument;
	 * each onCreate rebinds it to the newest instance's view.
	 */
	static EditText accountEdit;
	EditText imeiEdit;
	EditText roleEdit;
	EditText nicknameEdit;
	EditText passcodeEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	TextView titleView;
	Button subscribeButton;
	TextView problemView;
	LinearLayout infoContainer;
	LinearLayout passwordContainer;
	LinearLayout imeiContainer;
	// 变量---------------------------------------//
	String imei;
	String password;
	private String defaultText = "";
	/**
	 * Defaults to FATHER until changed; only its index goes to the server and its localized name
	 * fills roleEdit.
	 */
	BuddyRole roleType;
	String nickname;
	String account;
	/**
	 * Starts at the code-entry value.
	 */
	int step = SUBSCRIBE_STEP_INPUTCODE;
	/**
	 * Holds the new password or the entered passcode, depending on the branch startProblemStep
	 * took, and is sent as the answer argument of AdminSubscribeThread.
	 */
	String answer = "";
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_subscribe);
		TorneNexApplication.registerActivity(this);
		imei = "";
		// The handler is created once per instance; the check threads post their results to it.
		if (handler == null) {
			handler = new SubscribeHandler(this);
		}
		roleType = BuddyRole.FATHER;
		backButton = (ImageButton) this.findViewById(R.id.subscribe_back);
		roleEdit = (EditText) this.findViewById(R.id.role_edittext);
		passcodeEdit = (EditText) this.findViewById(R.id.passcode_edittext);
		newPasswordEdit = (EditText) this.findViewById(R.id.subscribe_change_psw);
		confirmPasswordEdit = (EditText) this.findViewById(R.id.subscribe_change_psw_again);
		accountEdit = (EditText) this.findViewById(R.id.account_edittext);
		imeiEdit = (EditText) this.findViewById(R.id.et_imei);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		subscribeButton = (Button) this.findViewById(R.id.subscribe_button);
		problemView = (TextView) this.findViewById(R.id.subscribe_problem);
		nicknameEdit = (EditText) this.findViewById(R.id.nickname_edittext);
		infoContainer = (LinearLayout) this
				.findViewById(R.id.ll_info_container);
		passwordContainer = (LinearLayout) this
				.findViewById(R.id.ll_psw_container);
		imeiContainer = (LinearLayout) this.findViewById(R.id.ll_imei_container);
		roleEdit.setText(roleType.getLocalizedName(this));
		roleEdit.setOnTouchListener(new SubscribeRoleTouchListener(this));
		subscribeButton
				.setOnClickListener(new SubscribeNextClickListener(this));
		// The button tag records which screen state is showing: "checksec", "next" or "startsub".
		// stepBack reads it to decide where back goes.
		subscribeButton.setTag("checksec");
		backButton.setOnClickListener(new SubscribeActionClickListener(this));
		problemView.setOnClickListener(this);
		titleView.setText(AppUtils.getStringSafe(this,R.string.series_number)
				.replace("%@", AppUtils.getStringSafe(this, R.string.app_name)));
		// With input == 1 both fields are editable; otherwise the intent must carry a "Code"
		// string extra. It is trimmed and its commas removed, e.g. " 12,34 " becomes "1234", and
		// shown read-only.
		int input = getIntent().getIntExtra("input", 0);
		if (input==1) {
			accountEdit.setEnabled(true);
			imeiEdit.setEnabled(true);
		} else {
			imeiEdit.setEnabled(false);
			String code = this.getIntent().getStringExtra("Code");
			code = code.trim();
			code = code.replace(",", "");
			imeiEdit.setText(code);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The match is on resultCode, not requestCode, so ProblemActivity has to finish with
		// result code 100 for the subscription to start.
		if (null != data && SUBSCRIBE_RQUEST_CODE == resultCode) {
			String type = data.getExtras().getString("type");
			String questioninfo = data.getExtras().getString("questioninfo");
			if ("subscribe".equals(type)) {

				UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
				if (userAccount != null) {
					// The keyboard is closed before the progress dialog takes the screen.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// The callback handles the case where no reply arrives before the dialog's
					// limit of 10.
					ProgressDialogManager.getInstance().show(
							SubscribeActivity.this,
							getString(R.string.wait_string),
							getString(R.string.subscribing_prompt_string), 10,
							new SubscribeTimeoutCallback(SubscribeActivity.this));

					String admin = userAccount.getUserId();
					String password = userAccount.getPassword();
					String imei = this.imei;
					String account = this.account;
					// The new buddy gets the account's first free slot index.
					int index = userAccount.findFirstFreeIndex();
					int role_type = roleType.getIndex();
					String passcode = passcodeEdit.getText().toString().trim();
					String nickname = nicknameEdit.getText().toString().trim();
					String answer = this.answer;
					Handler handler = this.handler;
					AdminSubscribeThread asThread = new AdminSubscribeThread(
							admin, password, imei, index, role_type, passcode,
							nickname, answer, handler, this, questioninfo);
					asThread.start();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// After super runs, the activity either broadcasts the move-to-map action (the account
		// already has buddies) or opens the QR scanner, then finishes.
		super.onBackPressed();
		UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
		if(userAccount!=null&&userAccount.hasBuddies()){
			Intent intent=new Intent();
			intent.setAction("tracker.action.movetomapview");
			sendBroadcast(intent);
		}else{
			startActivity(new Intent().setClass(this, QRScannerActivity.class));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the problem link is handled here; the other buttons use their own listener objects.
		if (v == problemView) {
			String message = AppUtils.getStringSafe(this, R.string.call_contact_service);
			NoticeDialog mDialog = NoticeDialog.getInstance(this);
			int leftID = R.string.yes_string;
			int rightID = R.string.no_string;

			mDialog.setLine1Text(message)
					.setLeftText(AppUtils.getStringSafe(this, leftID))
					.setRightText(AppUtils.getStringSafe(this, rightID))
					.setLeftListener(new SubscribeCallClickListener(this, mDialog))
					.setRightListener(
							new SubscribeCancelClickListener(this, mDialog));

			Window mWindow = mDialog.getWindow();
			WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
			// The dialog is as wide as the screen minus 40dp, with its height set by its content,
			// centered.
			layoutParams.width = this.getResources().getDisplayMetrics().widthPixels
					- com.tornenex.tracker.util.AppUtils.dpToPx(this, 40);
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindow.setGravity(Gravity.CENTER);
			mWindow.setAttributes(layoutParams);
			mDialog.show();
		}
	}

	/**
	 * Reads the button tag: "checksec" leaves the flow the same way as onBackPressed. "next"
	 * returns to code entry. Any other tag (e.g. "startsub") is resolved by step instead, where
	 * the passcode step returns to code entry and the role step returns to the info screen.
	 */
	final void stepBack() {
		String tag=subscribeButton.getTag().toString();
		if("checksec".equals(tag)){
			UserAccount userAccount=AccountManager.getInstance().getActiveAccount();
			if(userAccount!=null&&userAccount.hasBuddies()){
				Intent intent=new Intent();
				intent.setAction("tracker.action.movetomapview");
				sendBroadcast(intent);
			}else{
				startActivity(new Intent().setClass(this, QRScannerActivity.class));
			}
			finish();
		}else if("next".equals(tag)){
			infoContainer.setVisibility(View.GONE);
			passwordContainer.setVisibility(View.GONE);
			imeiContainer.setVisibility(View.VISIBLE);

			subscribeButton.setTag("checksec");
			problemView.setVisibility(View.VISIBLE);
			subscribeButton.setText(R.string.subscribe_next);
		}else if(SUBSCRIBE_STEP_PASSCODE == step){
			infoContainer.setVisibility(View.GONE);
			passwordContainer.setVisibility(View.GONE);
			imeiContainer.setVisibility(View.VISIBLE);

			subscribeButton.setTag("checksec");
			problemView.setVisibility(View.VISIBLE);
			subscribeButton.setText(R.string.subscribe_next);
		}else if(SUBSCRIBE_STEP_ROLE == step){
			infoContainer.setVisibility(View.VISIBLE);
			passwordContainer.setVisibility(View.GONE);
			imeiContainer.setVisibility(View.GONE);

			subscribeButton.setTag("next");
			problemView.setVisibility(View.GONE);
			subscribeButton.setText(R.string.subscribe_next);
		}
	}

	/**
	 * Expects an active account. It requests buddy data for that account and starts
	 * SubscribeDataRunnable on a new thread. It then dismisses the progress dialog and forwards
	 * the given intent to BabyInfoActivity with subscribe=1 and the nickname, then closes this
	 * screen.
	 */
	static void onSubscribeSuccess(SubscribeActivity activity, Intent intent) {
		DataManageService.getInstance();
		DataManageService.requestBuddyData(AccountManager.getInstance().getActiveAccount().getUserId(), null, activity);
		new Thread(new SubscribeDataRunnable(activity)).start();
		ProgressDialogManager.getInstance();
		ProgressDialogManager.dismissDialog();
		Toast.makeText(activity, R.string.subscribing_string_success, Toast.LENGTH_SHORT).show();
		intent.putExtra("subscribe", 1);
		intent.putExtra("nickName", activity.nickname);
		intent.setClass(activity, BabyInfoActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The code is stored even when no user is logged in; a progress dialog and the security check
	 * start only for a logged-in user.
	 */
	static void findDevice(SubscribeActivity activity, String imei) {
		if (!CommonUtils.isValidTimestamp(imei)) {
			Toast.makeText(activity, R.string.error_enter_imei_length_prompt_string, Toast.LENGTH_SHORT).show();
		} else {
			activity.imei = imei;
			UserAccount userAccount = AppUtils.getLoginUser();
			if (userAccount != null) {
				ProgressDialogManager.getInstance().show(activity,
						activity.getString(R.string.wait_string),
						activity.getString(R.string.subscribe_finding), 10,
						new SubscribeFindingTimeoutCallback(activity));
				new SecurityCheckThread(userAccount.getUserId(), userAccount.getPassword(),
						imei, activity.handler, activity).start();
			}
		}
	}

	static void showFollowDialog(SubscribeActivity activity, String name) {
		String message;
		// Names of length 0 or 1 take the follow_full text; e.g. "A" shows follow_full and "Ann"
		// shows "Ann" plus the role_follow text.
		if (name.length() > 1) {
			message = name + AppUtils.getStringSafe(activity, R.string.role_follow);
		} else {
			message = AppUtils.getStringSafe(activity, R.string.follow_full);
		}
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		NoticeDialog mDialog = NoticeDialog.getInstance(activity);
		mDialog.setLine1Text(message)
				.setPositiveText(AppUtils.getStringSafe(activity, R.string.ok_string))
				.setPositiveListener(new SubscribeDialogDismissClickListener(activity, mDialog));
		Window mWindow = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
		layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels
				- com.tornenex.tracker.util.AppUtils.dpToPx(activity, 40);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setAttributes(layoutParams);
		mDialog.show();
	}

	/**
	 * Checks run in order: account code, nickname size, empty nickname, empty passcode, then a
	 * length of 6 to 9. Only the first failure is toasted. It returns true and stores the passcode
	 * in password only when all pass.
	 */
	static boolean validateInput(SubscribeActivity activity) {
		boolean valid = false;
		activity.account = accountEdit.getText().toString();
		if (!CommonUtils.isValidTimestamp(activity.account)) {
			Toast.makeText(activity, R.string.error_enter_imei_length_prompt_string, Toast.LENGTH_SHORT).show();
		} else {
			activity.nickname = activity.nicknameEdit.getText().toString().trim();
			// the nickname limit is measured on its Base64 form
			if (Base64.encodeToString(activity.nickname.getBytes(), Base64.DEFAULT).length() > 32) {
				Toast.makeText(activity, R.string.error_enter_nickname_length_prompt_string, Toast.LENGTH_SHORT).show();
			} else if (activity.nickname.equals("")) {
				Toast.makeText(activity, R.string.please_input_nickname, Toast.LENGTH_SHORT).show();
			} else {
				String passcode = activity.passcodeEdit.getText().toString();
				if (passcode.equals("")) {
					Toast.makeText(activity, R.string.enter_admin_password_placeholder_string, Toast.LENGTH_SHORT).show();
				} else if (passcode.length() >= 6 && passcode.length() <= 9) {
					activity.password = passcode;
					valid = true;
				} else {
					Toast.makeText(activity, R.string.error_enter_password_length_prompt_string, Toast.LENGTH_SHORT).show();
				}
			}
		}
		return valid;
	}

	/**
	 * The new-password screen being visible selects the branch. Setting a new password sends
	 * set=1, and answering with the existing passcode sends set=0. Both branches use request code
	 * 100 and reach onActivityResult.
	 */
	static void startProblemStep(SubscribeActivity activity) {
		if (activity.passwordContainer.isShown()) {
			String newPassword = activity.newPasswordEdit.getText().toString();
			String confirmPassword = activity.confirmPasswordEdit.getText().toString();
			// Both fields must be 6 to 9 characters before they are compared; a length or match
			// failure clears both fields.
			if (newPassword.length() >= 6 && newPassword.length() <= 9
					&& confirmPassword.length() >= 6 && confirmPassword.length() <= 9) {
				if (!newPassword.equals(confirmPassword)) {
					Toast.makeText(activity, R.string.error_enter_password_not_match_prompt_string, Toast.LENGTH_SHORT).show();
					activity.newPasswordEdit.getText().clear();
					activity.confirmPasswordEdit.getText().clear();
				} else {
					String title = AppUtils.getStringSafe(activity, R.string.set_password_protection);
					// The confirmed new password becomes the answer; the nickname is not checked
					// in this branch.
					activity.answer = newPassword;
					Intent intent = new Intent(activity, ProblemActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("type", "subscribe");
					intent.putExtra("set", 1);
					activity.startActivityForResult(intent, SUBSCRIBE_RQUEST_CODE);
				}
			} else {
				Toast.makeText(activity, R.string.error_enter_new_admin_password_length_prompt_string, Toast.LENGTH_SHORT).show();
				activity.newPasswordEdit.getText().clear();
				activity.confirmPasswordEdit.getText().clear();
			}
		} else {
			String title = AppUtils.getStringSafe(activity, R.string.answer_question);
			// The trimmed passcode becomes the answer before validation, so a rejected value still
			// stays in answer.
			activity.answer = activity.passcodeEdit.getText().toString().trim();
			activity.nickname = activity.nicknameEdit.getText().toString().trim();
			if (Base64.encodeToString(activity.nickname.getBytes(), Base64.DEFAULT).length() > 32) {
				Toast.makeText(activity, R.string.error_enter_nickname_length_prompt_string, Toast.LENGTH_SHORT).show();
			} else if (activity.nickname.equals("")) {
				Toast.makeText(activity, R.string.please_input_nickname, Toast.LENGTH_SHORT).show();
			} else if ("".equals(activity.answer)) {
				Toast.makeText(activity, R.string.passcode_input_hint_string, Toast.LENGTH_SHORT).show();
			} else {
				int length = activity.answer.length();
				if (length >= 6 && length <= 9) {
					Intent intent = new Intent(activity, ProblemActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("type", "subscribe");
					intent.putExtra("set", 0);
					activity.startActivityForResult(intent, SUBSCRIBE_RQUEST_CODE);
				} else {
					Toast.makeText(activity, R.string.error_enter_password_length_prompt_string, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows the info screen, with the button text and tag chosen by step. With step at the
	 * code-entry value, the button keeps its current text and tag. The account field is filled
	 * with the found code and locked.
	 */
	static void showInfoStep(SubscribeActivity activity) {
		activity.titleView.setText(R.string.subscribe_prompt_string);
		activity.infoContainer.setVisibility(View.VISIBLE);
		activity.passwordContainer.setVisibility(View.GONE);
		activity.imeiContainer.setVisibility(View.GONE);
		if (activity.step == SUBSCRIBE_STEP_ROLE) {
			activity.subscribeButton.setText(R.string.subscribe_next);
			activity.problemView.setVisibility(View.GONE);
			activity.subscribeButton.setTag("next");
		} else if (SUBSCRIBE_STEP_PASSCODE == activity.step) {
			activity.subscribeButton.setText(R.string.subscribe_string);
			activity.subscribeButton.setTag("startsub");
			activity.problemView.setVisibility(View.GONE);
		}
		accountEdit.setText(activity.imei);
		accountEdit.setEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// The back key is consumed here and only steps back through stepBack; super.onKeyDown is
		// not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.stepBack();
			consumed = true;
		}
		return consumed;
	}
}
