/*
 * Walks the user through inviting a family member by phone. The get-code panel takes a number and
 * confirms the SMS send. The check-code panel then takes the code, a nickname and, on the register
 * path, a new password typed twice, and a valid entry opens a dialog for the admin password.
 * submitWithQuestionInfo either uses a stored answer or launches ProblemActivity, whose result
 * returns through onActivityResult, and submitInvite then starts AddFamilyTask or
 * RegisterUserRequest with the shared InviteMessageHandler. isAddingFamily, set by
 * showCheckCodePanel, chooses the path, and setRequestParams must run before an add-family submit.
 */
package com.tornenex.tracker.familyfagment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tornenex.tracker.ProblemActivity;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.AddFamilyTask;
import com.tornenex.tracker.request.AdminRequestUserThread;
import com.tornenex.tracker.request.RegisterUserRequest;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

public class InviteFragment extends Fragment implements View.OnClickListener {
	private ViewFlipper flipper;
	/**
	 * The menu back / close button
	 */
	private ImageButton backButton;
	/**
	 * The next step button.
	 */
	private Button submitButton;
	/**
	 * Compared by identity in onClick, as are the other buttons.
	 */
	private Button sendCodeButton;
	private TextView titleView;
	private EditText phoneInput;
	/**
	 * The input for the new password.
	 */
	EditText passwordInput;

	EditText confirmPasswordInput;

	private EditText adminPasswordInput;

	private EditText nicknameInput;
	private EditText codeInput;
	private ImageButton closeButton;

	LinearLayout getCodePanel;
	
	LinearLayout checkCodePanel;
	
	/**
	 * The phone number info.
	 */
	TextView phoneLabel;
	/**
	 * The request info.
	 */
	TextView requestView;

	/**
	 * Read from the phone input when the send button is pressed, then reused for the check-code
	 * label and both requests.
	 */
	String phone;
	/**
	 * The new password from the check-code panel, set only on the register path;
	 * RegisterUserRequest sends it apart from the answer password.
	 */
	private String password;
	/**
	 * Set on submit and accepted only at exactly six characters.
	 */
	private String verifyCode;

	/**
	 * Set by setRequestParams; 0 until then.
	 */
	private int requestIndex;

	Activity activity;

	String adminPassword;

	/**
	 * True for the add-family path, false for registering a user; decides which inputs
	 * showCheckCodePanel reveals and which type is sent to ProblemActivity.
	 */
	boolean isAddingFamily = true;

	private boolean canGoBack = true;

	private TextView timerView;

	/**
	 * The host activity, cast in onAttach.
	 */
	private FamilyActionCallback listener = null;

	/**
	 * Created once in onCreateView and passed to every request this fragment starts.
	 */
	private Handler handler;

	/**
	 * Empty until setRequestParams sets it; AddFamilyTask receives it as its imei.
	 */
	private String requestImei = "";

	/**
	 * Clears every check-code input; the close button resets the phone input separately.
	 */
	final void clearInputs() {
		nicknameInput.getText().clear();
		adminPasswordInput.getText().clear();
		passwordInput.getText().clear();
		confirmPasswordInput.getText().clear();
		codeInput.getText().clear();
	}

	/**
	 * The result dialog is as wide as the screen minus 80 dp, converted by util.AppUtils.dpToPx.
	 */
	static void showInviteResultDialog(InviteFragment fragment, String message) {
		final NoticeDialog dialog = NoticeDialog.getInstance(fragment.activity);
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		dialog.setTitleText(AppUtils.getStringSafe(fragment.activity, R.string.cue))
				.setPositiveText(AppUtils.getStringSafe(fragment.activity, R.string.ok_string))
				.setLine1Text(message)
				.setPositiveListener(new InviteDismissClickListener(fragment, dialog));

		final Window window = dialog.getWindow();

		LayoutParams params = window.getAttributes();
		// For example, on a 1080 px wide screen where 80 dp is 240 px, the dialog is 840 px wide.
		params.width = fragment.getResources().getDisplayMetrics().widthPixels
				- com.tornenex.tracker.util.AppUtils.dpToPx(fragment.activity, 80.0F);
		params.height = LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		dialog.show();
	}
	
	/**
	 * Dispatches on opType, which comes from isAddingFamily or from ProblemActivity's "type"
	 * extra; any other value does nothing. The password argument is the answer from the question
	 * screen or the stored session value.
	 */
	private void submitInvite(String opType, String password) {
		final long waitTime = 30;

		if ("addFamily".equals(opType)) {
			ProgressDialogManager manager = ProgressDialogManager.getInstance();
			String task = AppUtils.getStringSafe(activity,
					R.string.cue);
			String msg = AppUtils.getStringSafe(activity,
					R.string.inviting_please_wait);
			manager.show(activity, task, msg, waitTime, new InviteNetworkErrorCallback(this)).show();
			
			// requestImei and requestIndex come from setRequestParams.
			
			UserAccount account = AppUtils.getLoginUser();
			
			if (account == null) {
				return;
			}
			Buddy buddy = account.getActiveBuddy();
			if (buddy == null) {
				return;
			}
			String userId = account.getUserId();
			String pwd = account.getPassword();
			int roleIndex = buddy.getIndex();
			int roleType = buddy.getRoleIndex();
			String nickname = buddy.getDisplayName();
			// The add-family request uses requestImei from setRequestParams, not the active
			// buddy's imei.
			AddFamilyTask req = new AddFamilyTask(userId, pwd, requestImei,
					adminPassword, roleType, roleIndex,phone, verifyCode, requestIndex,
					nickname, handler, getActivity(),password);
			req.start();
		} else if ("VerifyRequestUserReg".equals(opType)) {
			ProgressDialogManager.getInstance().show(activity,
					AppUtils.getStringSafe(activity, R.string.cue),
					AppUtils.getStringSafe(activity, R.string.inviting_please_wait),
					waitTime, new InviteRequestErrorCallback(this)).show();
			
			
			// this.password is the new password typed on the check-code panel. The password parameter is
			// passed separately as the last argument.
			
			UserAccount account = AppUtils.getLoginUser();
			if (account == null) {
				return;
			}
			Buddy buddy = account.getActiveBuddy();
			if (buddy == null) {
				return;
			}
			String userId = account.getUserId();	
			String pwd = account.getPassword();
			// Registration uses the active buddy's imei, unlike the add-family branch.
			String imei = buddy.getImei();
			int roleIndex = buddy.getIndex();
			int roleType = buddy.getRoleIndex();
			String nickname = buddy.getDisplayName();
			RegisterUserRequest regReq = new RegisterUserRequest(userId, pwd,
					imei, adminPassword,
					roleType, roleIndex, phone, this.password, verifyCode, requestIndex, nickname,
					handler, activity,password);
			regReq.start();
		}
	}

	/**
	 * Same layout as showInviteResultDialog, but the dialog is fetched with getActivity() and
	 * closed through InviteDialogDismissListener.
	 */
	static void showRequestResultDialog(InviteFragment fragment, String message) {
		final NoticeDialog dialog = NoticeDialog.getInstance(fragment.getActivity());
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		dialog.setTitleText(AppUtils.getStringSafe(fragment.activity, R.string.cue))
				.setPositiveText(AppUtils.getStringSafe(fragment.activity, R.string.ok_string))
				.setLine1Text(message)
				.setPositiveListener(new InviteDialogDismissListener(fragment, dialog));

		final Window window = dialog.getWindow();

		LayoutParams params = window.getAttributes();
		params.width = fragment.getResources().getDisplayMetrics().widthPixels
				- com.tornenex.tracker.util.AppUtils.dpToPx(fragment.getActivity(), 80.0F);
		params.height = LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		dialog.show();
	}

	/**
	 * Switches to the check-code panel and fixes the path; on the register path the request text
	 * and both password inputs are shown as well.
	 */
	static void showCheckCodePanel(InviteFragment fragment, boolean addingFamily) {
		fragment.isAddingFamily = addingFamily;
		fragment.phoneLabel.setText(fragment.phone);
		fragment.getCodePanel.setVisibility(View.GONE);
		fragment.checkCodePanel.setVisibility(View.VISIBLE);
		if (!addingFamily) {
			fragment.requestView.setVisibility(View.VISIBLE);
			fragment.passwordInput.setVisibility(View.VISIBLE);
			fragment.confirmPasswordInput.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With no stored answer, the user goes to ProblemActivity first with request code 100 and a
	 * type naming the path, and the answer returns through onActivityResult. With a stored answer,
	 * the invite is sent at once.
	 */
	static void submitWithQuestionInfo(InviteFragment fragment) {
		if (!AppUtils.hasSessionValue()) {
			// No stored answer yet: let the user answer the question first
			Intent intent = new Intent(fragment.getActivity(), ProblemActivity.class);
			intent.putExtra("title", AppUtils.getStringSafe(fragment.activity, R.string.answer_question));
			if (fragment.isAddingFamily) {
				intent.putExtra("type", "addFamily");
			} else {
				intent.putExtra("type", "VerifyRequestUserReg");
			}
			intent.putExtra("set", 0);
			fragment.startActivityForResult(intent, 100);
		} else if (fragment.isAddingFamily) {
			fragment.submitInvite("addFamily", AppUtils.getSessionValue());
		} else {
			fragment.submitInvite("VerifyRequestUserReg", AppUtils.getSessionValue());
		}
	}

	/**
	 * The account and buddy checks only gate the request; AdminRequestUserThread gets just the
	 * password, the handler and the activity.
	 */
	public final void checkAnswer(String password) {
		UserAccount account = AppUtils.getLoginUser();
		if (account == null) {
			return;
		}
		Buddy buddy = account.getActiveBuddy();

		if (buddy == null) {
			return;
		}	
		AdminRequestUserThread requestUserThread = new AdminRequestUserThread(
				password, handler, activity);
		requestUserThread.start();
	}

	/**
	 * imei is sent as AddFamilyTask's imei, and requestRole becomes the requested role in both
	 * requests.
	 */
	public final void setRequestParams(String imei, int requestRole) {
		this.requestImei = imei;
		this.requestIndex = requestRole;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 100 carries the type and answer from ProblemActivity, and submitInvite
		// reuses the type to pick the request.
		if (100 == resultCode) {
			String opType = data.getExtras().getString("type");
			String password = data.getExtras().getString("questioninfo");

			submitInvite(opType, password);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The host activity must implement FamilyActionCallback, or this cast throws
		// ClassCastException.
		listener = (FamilyActionCallback) activity;
	}

	@Override
	public void onClick(View v) {
		if (v == sendCodeButton) {

			phone = phoneInput.getText().toString();
			// Only the number check gates the confirm dialog; OK goes to
			// InviteSmsRequestClickListener and cancel to InviteCancelClickListener.
			if (AppUtils.checkPhoneNumber(phone, activity)) {
				// The dialog's second line shows the number with a +86 prefix.
				String text2 = "+86 " + phone;
				String text = AppUtils.getStringSafe(activity,
						R.string.invatation_code_sms_send_to);
				final NoticeDialog dialog = NoticeDialog.getInstance(getActivity());
				dialog.setTitleText(
						AppUtils.getStringSafe(activity,
								R.string.confirm_phone)).setLine1Text(text)
						.setLine2Text(text2)
						.setLeftText(
								AppUtils.getStringSafe(activity,
										R.string.ok_string))
						.setRightText(
								AppUtils.getStringSafe(activity,
										R.string.cancel_string))
						.setLeftListener(new InviteSmsRequestClickListener(this, dialog))
						.setRightListener(new InviteCancelClickListener(this, dialog));

				final Window window = dialog.getWindow();

				LayoutParams params = window.getAttributes();
				// Three quarters of the screen width, for example 1080 px gives 810 px.
				params.width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
				params.height = LayoutParams.WRAP_CONTENT;
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				
				window.setGravity(Gravity.CENTER);
				window.setAttributes(params);
				dialog.show();
			}

		} else if (v == closeButton) {
			// Returns to the get-code panel and clears the phone input and all check-code inputs.
			getCodePanel.setVisibility(View.VISIBLE);
			phoneInput.setText("");
			checkCodePanel.setVisibility(View.GONE);
			clearInputs();
		} else if (v == backButton) {

			if (canGoBack) {
				// The host handles leaving through onConfirm; nothing happens without a listener.
				if (listener != null) {
					listener.onConfirm();
				}
			}
		} else if (v == submitButton) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			this.verifyCode = codeInput.getText().toString();
			// Only the length is checked here, not the characters.
			if (this.verifyCode.length() != 6) {
				Toast.makeText(
						activity,
						R.string.error_sms_invitation_code_prompt_string,
						Toast.LENGTH_SHORT).show();
			} else {
				String nickname = nicknameInput.getText().toString();
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				byte[] nicknameBin = nickname.getBytes();
				String nicknameBase64 = null;
				nicknameBase64 = Base64.encodeToString(nicknameBin,
						Base64.DEFAULT);
				int nickNameLen = nicknameBase64.length();
				// The limit applies to the encoded form, whose trailing newline from
				// Base64.DEFAULT counts. For example, 21 bytes encode to 28 characters plus a
				// newline, 29 in all, and pass; 22 bytes give 32 plus a newline, 33, and are
				// rejected.
				if (nickNameLen > 32) {
					Toast.makeText(
							activity,
							R.string.error_enter_nickname_length_prompt_string,
							Toast.LENGTH_SHORT).show();
				} else {
					if (!isAddingFamily) {
						// Assigns the field, which RegisterUserRequest later sends as the new
						// password.
						password = passwordInput.getText().toString();
						String passwordConfirm = confirmPasswordInput
								.getText().toString();
						// Both entries must be 6 to 9 characters long (6 and 9 allowed) and equal;
						// any failure shows a toast and returns before the admin dialog.
						if (this.password.length() < 6
								|| this.password.length() > 9) {
							// 弹出密码长度不对提示，长度6~9之间
							Toast.makeText(
									activity,
									R.string.error_enter_password_length_prompt_string,
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (passwordConfirm.length() < 6
								|| passwordConfirm.length() > 9) {
							// 弹出密码长度不对提示，长度6~9之间
							Toast.makeText(
									activity,
									R.string.error_enter_password_length_prompt_string,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (!password.equals(passwordConfirm)) {
							Toast.makeText(
									activity,
									R.string.error_enter_password_not_match_prompt_string,
									Toast.LENGTH_SHORT).show();
							return;
						}
					}

					/* The message to show in the dialog */
					String message = AppUtils.getStringSafe(activity,
							R.string.input_admin_psw_and_click_sure);
					
					// Reached on both paths; OK goes to InviteConfirmClickListener and cancel to
					// InviteCloseClickListener.
					final NoticeDialog dialog = NoticeDialog.getInstance(activity);
					
					dialog.setLine1Text(message)
							.setInputEnabled(true)
							.setInputHint(
									AppUtils.getStringSafe(activity,
											R.string.enter_admin_password_placeholder_string))
							.setLeftText(
									AppUtils.getStringSafe(activity, R.string.ok_string))
							.setRightText(
									AppUtils.getStringSafe(activity,
											R.string.cancel_string))
							.setLeftListener(new InviteConfirmClickListener(this, dialog))
							.setRightListener(new InviteCloseClickListener(this, dialog));

					final Window window = dialog.getWindow();

					LayoutParams params = window.getAttributes();
					params.width = activity.getResources()
							.getDisplayMetrics().widthPixels * 2 / 3;
					params.height = LayoutParams.WRAP_CONTENT;
					DebugLog.getCallerInfo();
					DebugLog.endLog();

					window.setGravity(Gravity.CENTER);
					window.setAttributes(params);
					dialog.show();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_invite, null);

		flipper = (ViewFlipper) view.findViewById(R.id.invite_vf);
		backButton = (ImageButton) view.findViewById(R.id.invite_close_btn);

		submitButton = (Button) view.findViewById(R.id.invite_vf2_btn);
		sendCodeButton = (Button) view.findViewById(R.id.invite_vf1_btn);

		phoneLabel = (TextView) view.findViewById(R.id.invite_vf2_number);

		phoneInput = (EditText) view.findViewById(R.id.invite_vf1_et);
		codeInput = (EditText) view.findViewById(R.id.invite_vf2_et);

		requestView = (TextView) view.findViewById(R.id.invite_vf2_tv_request);

		passwordInput = (EditText) view.findViewById(R.id.invite_vf2_et_psw1);

		confirmPasswordInput = (EditText) view
				.findViewById(R.id.invite_vf2_et_psw2);

		adminPasswordInput = (EditText) view
				.findViewById(R.id.invite_vf2_et_admin_psw);

		nicknameInput = (EditText) view
				.findViewById(R.id.invite_vf2_et_nickname);
		closeButton = (ImageButton) view.findViewById(R.id.ib_last_back);
		getCodePanel = (LinearLayout) view.findViewById(R.id.ll_get_code_container);
		checkCodePanel = (LinearLayout) view.findViewById(R.id.ll_check_code_container);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		
		nicknameInput.setVisibility(View.GONE);
		adminPasswordInput.setVisibility(View.GONE);

		timerView = (TextView) view.findViewById(R.id.invite_tv_timer);

		// Created only once so it survives view recreation; every request started later uses it.
		if (handler == null) {
			handler = new InviteMessageHandler(this);
		}

		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		return view;
	}
}
