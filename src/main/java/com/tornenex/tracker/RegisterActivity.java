/*
 * Registers a new account from the SMS code and a password typed twice. onClick checks these in
 * order, stores the account in AccountManager, shows a progress dialog and starts
 * ExVerifyUserRegRequest with the RegisterHandler built in onCreate. startTracker is the step
 * after success: it marks the active account as registered and opens TrackerActivity. The back
 * button returns to GetRegisterCodeActivity with the phone number and the origin flag.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.ExVerifyUserRegRequest;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

/**
 * 注册界面
 * 
 */

public class RegisterActivity extends Activity implements View.OnClickListener {

	private TextView number;

	private EditText codeEditText;

	private EditText passwordEditText1;

	private EditText passwordEditText2;

	private ImageButton backButton;

	private Button registerButton;

	/**
	 * Read from the "number" extra; it is null when the extra is missing, and it is used as-is for
	 * the account and the request even when it fails the mobile check.
	 */
	String phoneNumber = "";

	/**
	 * Received in the intent and passed back unchanged to GetRegisterCodeActivity; defaults to 0.
	 */
	int parentActivityIsLogin;

	private Handler handler;

	/**
	 * 注册成功后进入主界面，没有设备时转到扫码界面
	 */
	static void startTracker(RegisterActivity activity) {
		UserAccount currentUser = AccountManager.getInstance().getActiveAccount();
		if (currentUser != null) {
			// Called before the intent is built, so the account is marked registered before
			// TrackerActivity starts.
			currentUser.onRegistered();
			Intent intent = new Intent();
			// An account with no buddies adds the scanner-view action to the intent; otherwise the
			// intent carries no action.
			if (!currentUser.hasBuddies()) {
				intent.setAction("tracker.action.movetoqrcodescannerview");
			}
			intent.setClass(activity, TrackerActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			// With no active account, only debug logging runs and this screen stays open.
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		TorneNexApplication.registerActivity(this);

		// Created once per activity instance, before the request that receives it.
		if (handler == null) {
			handler = new RegisterHandler(this);
		}

		number = (TextView) findViewById(R.id.register_number);
		codeEditText = (EditText) findViewById(R.id.register_et_code);
		passwordEditText1 = (EditText) findViewById(R.id.register_et_psw1);
		passwordEditText2 = (EditText) findViewById(R.id.register_et_psw2);
		backButton = (ImageButton) findViewById(R.id.register_btn_back);
		registerButton = (Button) findViewById(R.id.register_btn);

		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("number");
		// Only a valid number is displayed, but the field is kept either way.
		if (phoneNumber != null && CommonUtils.isValidMobilePhone(phoneNumber)) {

			number.setText(phoneNumber);
		}

		parentActivityIsLogin = intent.getIntExtra(
				"ParentActivityIsLogin", 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void onClick(View v) {
		if (v == backButton) {
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this,
					GetRegisterCodeActivity.class);
			intent.putExtra("number", phoneNumber);
			intent.putExtra(
					"ParentActivityIsLogin",
					parentActivityIsLogin);
			startActivity(intent);
			finish();
		} else if (v == registerButton) {

			// 网络判断
			if (!com.tornenex.tracker.util.AppUtils.isNetworkAvailable(this)) {

				Toast.makeText(
						RegisterActivity.this,
						AppUtils.getStringSafe(
                                RegisterActivity.this,
								R.string.error_network_prompt_string),
						Toast.LENGTH_SHORT).show();
				return;
			}

			String vCodeStr = codeEditText.getText().toString();
			// Any text of exactly 6 characters passes; the content is not checked here.
			if (vCodeStr.length() != 6) {
				/* 输入的验证码长度不符规范，提示并返回 */
				Toast.makeText(
						RegisterActivity.this,
						AppUtils.getStringSafe(
								RegisterActivity.this,
								R.string.error_enter_sms_verification_code_length_prompt_string),
						Toast.LENGTH_SHORT).show();
				return;
			}
			/* 验证密码输入是否符合规范，如有一次密码输入不符合规范，则提示并返回。 */
			String passwordInputOnce = passwordEditText1.getText().toString();
			String passwordInputTwice = passwordEditText2.getText().toString();
			// The length must be 6 to 9 inclusive, so 9 is accepted and 10 is rejected.
			if (passwordInputOnce.length() < 6
					|| passwordInputOnce.length() > 9) {
				Toast.makeText(
						RegisterActivity.this,
						AppUtils.getStringSafe(
								RegisterActivity.this,
								R.string.error_enter_password_length_prompt_string),
						Toast.LENGTH_SHORT).show();

				return;
			}
			/* 验证两次输入密码是否一致，如不一致，提示并返回。 */
			if (!passwordInputOnce.equals(passwordInputTwice)) {
				Toast.makeText(
						RegisterActivity.this,
						AppUtils.getStringSafe(
								RegisterActivity.this,
								R.string.error_enter_password_not_match_prompt_string),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The account is added locally before the request is sent, so it exists whatever the
			// server answers.
			AccountManager.getInstance().addAccount(phoneNumber,
					passwordInputOnce);
			// Passes the title, the message, 6000 and a RegisterNetworkCallback for this activity
			// to ProgressDialogManager.
			ProgressDialog dialog = ProgressDialogManager
					.getInstance()
					.show(RegisterActivity.this,
							AppUtils.getStringSafe(
									RegisterActivity.this,
									R.string.cue),
							getString(R.string.registering_string), 6000,
							new RegisterNetworkCallback(RegisterActivity.this));
			dialog.show();

			ExVerifyUserRegRequest verifyCodeReadRequest = new ExVerifyUserRegRequest(
					phoneNumber, vCodeStr, passwordInputOnce, handler,
					RegisterActivity.this);
			// The request gets the handler and this activity, and start sends it off.
			verifyCodeReadRequest.start();
		} else {
			// Any other clicked view shows the network error toast.
			Toast.makeText(
					RegisterActivity.this,
					AppUtils.getStringSafe(
                            RegisterActivity.this,
							R.string.error_network_prompt_string),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed already finishes by default; this call keeps back a plain close,
		// with no navigation to the code screen.
		finish();
	}

}
