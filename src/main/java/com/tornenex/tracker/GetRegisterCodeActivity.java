/*
 * Screen where the user enters an 11-digit phone number to ask for an SMS registration code. A
 * request click checks the number, and if that same number was sent a code less than a minute ago
 * it goes straight to RegisterActivity; otherwise it starts RequestUserThread with the activity's
 * handler. The static helpers act on the outcome: handleCodeSent stores the number and send time
 * in the "registertimer" preferences that the one-minute check reads, handleAlreadyRegistered
 * sends the user to LoginActivity, and showRequestCodeError shows a toast. goBack returns to
 * LoginActivity or SplashActivity depending on the ParentActivityIsLogin extra.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.RequestUserThread;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：获取注册验证码的界面.
 */
public class GetRegisterCodeActivity extends Activity implements
        View.OnClickListener {

    private ImageButton closeButton;
    private Button requestButton;
    private EditText phoneEdit;
    /**
     * Read from the ParentActivityIsLogin extra with a default of 0. Any value above 0 makes
     * goBack open LoginActivity, and it is passed on to RegisterActivity.
     */
    int parentActivityIsLogin;

    /**
     * The last number typed or received. The result helpers use it after the edit field has been
     * cleared.
     */
    String phoneNumber;
    private Handler handler;

    /**
     * Shows the "code sent and still valid" toast, opens RegisterActivity with the number and the
     * parent flag, and finishes this screen so it does not stay in the back stack.
     */
    final void goToRegister() {
        Toast.makeText(
                GetRegisterCodeActivity.this,
                R.string.error_sms_verification_code_has_sent_and_valid_prompt_string,
                Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent.setClass(GetRegisterCodeActivity.this, RegisterActivity.class);
        intent.putExtra("number", phoneNumber);
        intent.putExtra("ParentActivityIsLogin", parentActivityIsLogin);
        startActivity(intent);
        finish();
    }

    static void showRequestCodeError(GetRegisterCodeActivity activity) {
        ProgressDialogManager.getInstance().dismissDialog();
        Toast.makeText(activity,
                R.string.error_request_sms_verification_code_prompt_string,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * With a login parent it opens LoginActivity filled with the last login user id read from
     * UserPrefs; otherwise it opens SplashActivity. Both paths finish this screen.
     */
    void goBack() {
        if (parentActivityIsLogin > 0) {
            UserPrefs.getInstance(GetRegisterCodeActivity.this);
            String lastLoginUserId = UserPrefs.getLastLoginUserId();
            Intent intent = new Intent(GetRegisterCodeActivity.this,
                    LoginActivity.class);
            intent.putExtra("number", lastLoginUserId);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(GetRegisterCodeActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Records when a code was sent, then continues to registration. The time comes from parsing
     * today's date joined with the current time using dateTimeFormat, and it stays 0 when parsing
     * fails. The number is written under the key "number" and again as its own key holding that
     * time, so onClick can find both.
     */
    static void handleCodeSent(GetRegisterCodeActivity activity) {
        ProgressDialogManager.getInstance().dismissDialog();
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                "registertimer", Context.MODE_PRIVATE).edit();
        long sentTime = 0L;
        try {
            sentTime = com.tornenex.tracker.util.AppUtils.dateTimeFormat.parse(
                    new StringBuilder().append(
                            com.tornenex.tracker.util.AppUtils.getToday()).append(
                            com.tornenex.tracker.util.AppUtils.getCurrentTime()).toString())
                    .getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        editor.putString("number", activity.phoneNumber);
        editor.putLong(activity.phoneNumber, sentTime);
        editor.apply();
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        ProgressDialogManager.getInstance().dismissDialog();
        activity.goToRegister();
    }

    static void handleAlreadyRegistered(GetRegisterCodeActivity activity) {
        ProgressDialogManager.getInstance().dismissDialog();
        Toast.makeText(activity, R.string.error_has_register_prompt_string,
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("number", activity.phoneNumber);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * super.onBackPressed finishes the activity first; goBack then starts the previous screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.goBack();
    }

    public void onClick(final View view) {
        if (view == closeButton) {
            this.goBack();
        } else if (view == requestButton) {
            String phoneNumber = phoneEdit.getText().toString().trim();
            this.phoneNumber = phoneNumber;
            SharedPreferences preferences = getSharedPreferences(
                    "registertimer", Context.MODE_PRIVATE);
            if (preferences != null) {
                String accountNumber = preferences.getString("number", "");
                // The one-minute check runs only when the stored number has 11 characters and the
                // entered number passes isMobilePhone.
                if (accountNumber.length() == 11
                        && CommonUtils.isMobilePhone(phoneNumber)) {
                    long currentTime = 0L;
                    try {
                        currentTime = com.tornenex.tracker.util.AppUtils.dateTimeFormat.parse(
                                new StringBuilder().append(
                                        com.tornenex.tracker.util.AppUtils.getToday()).append(
                                        com.tornenex.tracker.util.AppUtils.getCurrentTime()).toString())
                                .getTime();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        return;
                    }
                    // Elapsed milliseconds since the stored send time. Dividing by 60000 and
                    // testing for less than 1 means under a minute: 45000 ms gives 0 and skips the
                    // request, while 61000 ms gives 1 and sends it. A parse failure here returns
                    // without any toast.
                    long tmpTime = currentTime
                            - preferences.getLong(accountNumber, 0);
                    if (accountNumber.equals(phoneNumber)
                            && tmpTime / 60000L < 1L) {
                        this.goToRegister();
                        return;
                    }
                }
            }
            // The pattern accepts digits only, and together with the length test it requires
            // exactly 11 digits.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(phoneNumber);
            if (!matcher.matches() || phoneNumber.length() != 11) {
                Toast.makeText(
                        this,
                        getString(R.string.error_enter_phonenumber_invalid_prompt_string),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (com.tornenex.tracker.util.AppUtils.isNetworkAvailable(this)) {
                    this.phoneNumber = phoneNumber;
                    ProgressDialogManager
                            .getInstance()
                            .show(
                                    this,
                                    getString(R.string.requesting_sms_verification_code_prompt_string),
                                    getString(R.string.wait_string), 10,
                                    new GetRegisterCodeErrorListener(this));
                    new RequestUserThread(phoneNumber, this.handler,
                            this).start();
                    // The field is cleared only after the request starts, and phoneNumber keeps
                    // the value for the result helpers.
                    phoneEdit.getText().clear();
                } else {
                    Toast.makeText(this,
                            getString(R.string.error_network_prompt_string),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The keyboard is hidden after every click, including close, when a view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        TorneNexApplication.registerActivity(this);

        if (handler == null) {
            handler = new GetRegisterCodeHandler(this);
        }

        closeButton = (ImageButton) findViewById(R.id.get_code_close_btn);
        requestButton = (Button) findViewById(R.id.get_code_btn);
        phoneEdit = (EditText) findViewById(R.id.get_code_et);
        // The hint's "%d" placeholder is filled with the length string resource.
        phoneEdit
                .setHint(AppUtils
                        .getStringSafe(this, R.string.get_code_input_number_et)
                        .replace("%d",
                                AppUtils.getStringSafe(this, R.string.length)));

        closeButton.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        phoneNumber = getIntent().getStringExtra("number");

        // An incoming number fills the field only when isValidMobilePhone accepts it.
        if (phoneNumber != null && CommonUtils.isValidMobilePhone(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        }
        parentActivityIsLogin = getIntent().getIntExtra("ParentActivityIsLogin", 0);
    }
}
