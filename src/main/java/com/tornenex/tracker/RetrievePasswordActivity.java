/*
 * Runs a two-stage password reset on one screen: the first stage sends the phone number to
 * FetchPasswordRequest for an SMS code, and the second takes the code and a new password and
 * starts ResetPasswordThread. The OK button's tag, "getcheckcode" or "finish", records the stage.
 * onClick, goBack and showResetPasswordView read or switch that tag together with the visibility
 * of the two containers. Both background requests report to handler, a RetrievePasswordHandler
 * made in onCreate, and each one runs under a ProgressDialogManager dialog with its own callback.
 * onCreate must run first, because it binds every view field and sets the first tag.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.request.FetchPasswordRequest;
import com.tornenex.tracker.request.ResetPasswordThread;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.view.NoticeDialog;

public class RetrievePasswordActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Bound in onCreate; okButton's tag carries the stage string that onClick and goBack branch
	 * on, so it must never be null once the screen is shown.
	 */
	ImageButton closeButton;
	Button okButton;
	EditText phoneEdit;
	TextView titleText;
	TextView phoneText;

	private EditText codeEdit;

	private EditText newPswEdit;

	private EditText newPswAgainEdit;

	LinearLayout changePswContainer;
	RelativeLayout getCodeContainer;
	/**
	 * Receives the results of FetchPasswordRequest and ResetPasswordThread; it is created once in
	 * onCreate and passed to each request.
	 */
	Handler handler;
	private String phoneNumber = "";

	/**
	 * Close and back action: from the reset stage ("finish") it restores the first stage's tag,
	 * title, containers and close icon; from the first stage it opens LoginActivity and finishes
	 * this screen.
	 */
	private void goBack() {
		if ("finish".equals(okButton.getTag().toString().trim())) {
			okButton.setText(R.string.complete);
			okButton.setTag("getcheckcode");
			titleText
					.setText(R.string.request_sms_verification_code_prompt_string);
			okButton.setText(R.string.get_code_request_code);
			changePswContainer.setVisibility(View.GONE);
			getCodeContainer.setVisibility(View.VISIBLE);
			// Clearing the number means a new code request must pass the empty and format checks
			// in onClick again.
			phoneEdit.setText("");
			closeButton.setBackgroundResource(R.drawable.cancel);
		} else {
			Intent intent = new Intent();
			intent.setClass(RetrievePasswordActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// Hides the keyboard and asks the server for an SMS verification code
	static void requestVerificationCode(RetrievePasswordActivity activity) {
		((InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The number is read untrimmed and handed to FetchPasswordRequest with handler, which
		// receives the server's answer.
		String phoneNumber = activity.phoneEdit.getText().toString();
		// The dialog is shown before the request thread starts, so it covers the whole request;
		// its timeout value and callback are handled by ProgressDialogManager.
		ProgressDialogManager.getInstance().show(activity,
				AppUtils.getStringSafe(activity, R.string.getting_code),
				activity.getString(R.string.wait_string), 10L,
				new RetrievePasswordRequestCallback(activity));
		new FetchPasswordRequest(phoneNumber, activity.handler, activity)
				.start();
	}

	// Switches the screen to entering the code and the new password
	static void showResetPasswordView(RetrievePasswordActivity activity) {
		activity.okButton.setText(R.string.complete);
		// The "finish" tag sends the next OK press to the validation branch of onClick and makes
		// goBack return to the first stage.
		activity.okButton.setTag("finish");
		activity.titleText.setText(AppUtils.getStringSafe(activity,
				R.string.reset_phone_psw));
		activity.okButton.setText(R.string.complete);
		// The number edit stays filled while its container is hidden, so the prompt can show the
		// trimmed number it was sent to.
		activity.phoneText.setText(AppUtils.getStringSafe(activity,
				R.string.code_had_send_to)
				+ activity.phoneEdit.getText().toString().trim());
		activity.changePswContainer.setVisibility(View.VISIBLE);
		activity.getCodeContainer.setVisibility(View.GONE);
		activity.closeButton.setBackgroundResource(R.drawable.selector_back);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			goBack();
		} else if (v == okButton) {
			// The tag picks the stage: "getcheckcode" checks the number and asks for confirmation,
			// and any other tag validates the code and passwords.
			if ("getcheckcode".equals(okButton.getTag().toString().trim())) {
				String phoneNumber = phoneEdit.getText().toString().trim();

				// An empty number gets a toast; a number that fails AppUtils.checkPhoneNumber
				// opens no dialog here.
				if ("".equals(phoneNumber)) {
					Toast.makeText(
							this,
							AppUtils.getStringSafe(this,
									R.string.phone_empty), Toast.LENGTH_SHORT)
							.show();

				} else if (AppUtils.checkPhoneNumber(phoneNumber, this)) {
					String sendSms = AppUtils.getStringSafe(this,
							R.string.send_sms_code_to);
					// The confirm listener receives the trimmed number and the dialog; the cancel
					// listener receives only the dialog.
					NoticeDialog dialog = NoticeDialog.getInstance(this);
					dialog.setTitleText(
							AppUtils.getStringSafe(this,
									R.string.confirm_phone))
							.setLine1Text(sendSms)
							.setLine2Text("+86   " + phoneNumber)
							.setLeftText(
									AppUtils.getStringSafe(this,
											R.string.ok_string))
							.setRightText(
									AppUtils.getStringSafe(this,
											R.string.cancel_string))
							.setLeftListener(
									new RetrievePasswordConfirmClickListener(
											this, phoneNumber, dialog))
							.setRightListener(
									new RetrievePasswordDismissClickListener(
											this, dialog));
					Window window = dialog.getWindow();
					WindowManager.LayoutParams wl = window.getAttributes();
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int width = dm.widthPixels;
					// 设置窗口大小
					wl.width = width * 3 / 4;
					wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					window.setGravity(Gravity.CENTER);
					window.setAttributes(wl);
					dialog.show();
				}
			} else {

				// Checks run in order: code, then the new passwords. The first failure clears
				// resetPasswordEnabled and skips the later checks, so at most one toast appears.
				boolean resetPasswordEnabled = true;

				String returnedCode = codeEdit.getText().toString().trim();
				String newPsw = "";
				String newPswAgain = "";

				newPsw = newPswEdit.getText().toString().trim();
				newPswAgain = newPswAgainEdit.getText().toString().trim();
				if ("".equals(returnedCode)) {
					resetPasswordEnabled = false;
					Toast.makeText(this, AppUtils.getStringSafe(this, R.string.code_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// Codes of 6 to 9 characters pass: "12345" is rejected, and "123456" or
					// "123456789" pass.
					if (returnedCode.length() < 6 || returnedCode.length() > 9) {
						resetPasswordEnabled = false;
						Toast.makeText(
								this,
								AppUtils.getStringSafe(this,
										R.string.error_sms_verification_code_prompt_string),
								Toast.LENGTH_SHORT).show();					
					}

				}

				String psw = "";
				if (resetPasswordEnabled) {
					if ("".equals(newPsw) || "".equals(newPswAgain)) {
						resetPasswordEnabled = false;
						Toast.makeText(this, R.string.new_psw_empty,
								Toast.LENGTH_SHORT).show();
					} else {
						// Both passwords must be 6 to 9 characters after trimming; "abc12" (5
						// characters) fails here before the match test is reached.
						if (newPsw.length() < 6 || newPsw.length() > 9
								|| newPswAgain.length() < 6
								|| newPswAgain.length() > 9) {
							resetPasswordEnabled = false;
							Toast.makeText(
									this,
									R.string.error_enter_password_length_prompt_string,
									Toast.LENGTH_SHORT).show();
						} else {
							if (!newPsw.equals(newPswAgain)) {
								resetPasswordEnabled = false;
								Toast.makeText(
										this,
										R.string.error_enter_password_not_match_prompt_string,
										Toast.LENGTH_SHORT).show();
							} else {
								// psw stays empty unless every check passes, and it is only used
								// in that case.
								psw = newPsw;
							}
						}
					}
				}

				
				if (resetPasswordEnabled) {
					ProgressDialogManager manager = ProgressDialogManager.getInstance();
					manager.show(
							this,
							getString(R.string.retrieving_password_string),
							getString(R.string.wait_string), 10, new RetrievePasswordErrorCallback(this));
					
					// The phone number is taken again from phoneEdit, still filled from the first
					// stage; the result returns through handler.
					ResetPasswordThread thread = new ResetPasswordThread(phoneEdit.getText()
							.toString().trim(), returnedCode, psw, handler, this);
					thread.start();
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password_view);
		TorneNexApplication.registerActivity(this);
		// The handler is created only when it is not set yet, so the same instance is reused.
		if(handler == null){
			handler = new RetrievePasswordHandler(this);
		}
		titleText = (TextView) findViewById(R.id.retrieve_password_title);
		phoneText = (TextView) findViewById(R.id.tv_unmber);
		closeButton = (ImageButton) findViewById(R.id.retrieve_password_close_btn);
		okButton = (Button) findViewById(R.id.retrieve_password_ok_btn);
		phoneEdit = (EditText) findViewById(R.id.retrieve_password_number_et);
		changePswContainer = (LinearLayout) findViewById(R.id.ll_change_psw_container);
		getCodeContainer = (RelativeLayout) findViewById(R.id.get_code_container);
		codeEdit = (EditText) findViewById(R.id.et_code);
		newPswEdit = (EditText) findViewById(R.id.et_new_psw);
		newPswAgainEdit = (EditText) findViewById(R.id.et_new_psw_again);
		// The hint's "%d" placeholder is replaced with the text of R.string.length.
		phoneEdit.setHint(AppUtils
				.getStringSafe(this, R.string.get_code_input_number_et).replace(
						"%d", AppUtils.getStringSafe(this, R.string.length)));
		closeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// Sets the first stage; goBack and onClick call toString on this tag and depend on it
		// being set.
		okButton.setTag("getcheckcode");
		changePswContainer.setVisibility(View.GONE);
		getCodeContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the back key, so goBack runs in place of the default back
		// handling.
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		default:
			return false;
		}
	}
}
