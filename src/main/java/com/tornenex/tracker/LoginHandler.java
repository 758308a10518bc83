/*
 * Handles login replies on the handler's thread, dismissing the progress dialog before reading
 * msg.what. Success hands the reply to onLoginSucceeded, 1 shows a server message as a toast, and
 * 10 maps an Integer error code to a toast and, for code 237, a jump to the register-code screen.
 * Any other what value only closes the dialog.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressDialogManager.getInstance();
        ProgressDialogManager.dismissDialog();
        switch (msg.what) {
            // what 3 is success. obj carries the reply JSON text, passed on with a fresh empty Intent.
            case 3:
                Intent data = new Intent();
                String result = (String) msg.obj;
                LoginActivity.onLoginSucceeded(activity, data, result);
                break;
            case 1:
                String message = (String) msg.obj;
                // Empty messages and the token-error text are not toasted, so those replies just
                // close the dialog.
                if(!"".equals(message) && !AppUtils.tokenErrorMessage.equals(message)){
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                        .show();
                } 
                break;
            case 10:
                // For what 10 obj must be an Integer; codes other than 239 and 237 produce no
                // message at all.
                int errorCode = (Integer) msg.obj;
                switch (errorCode) {
                    case 239:
                        Toast.makeText(
                                activity,
                                AppUtils.getStringSafe(activity,
                                        R.string.login_psw_error),
                                Toast.LENGTH_SHORT).show();
                        // After the wrong-password toast the password field is cleared so it must
                        // be typed again.
                        activity.passwordEditText.setText("");
                        break;
                    case 237:
                        Toast.makeText(
                                activity,
                                AppUtils.getStringSafe(activity,
                                        R.string.user_isnot_exist),
                                Toast.LENGTH_SHORT).show();
                        // Code 237 opens registration with the typed phone number as "number" and
                        // ParentActivityIsLogin set to 1, and the login screen is finished so Back
                        // does not return to it.
                        Intent intent = new Intent(activity,
                                GetRegisterCodeActivity.class);
                        intent.putExtra("number",
                                activity.phoneEditText.getText().toString());
                        intent.putExtra("ParentActivityIsLogin", 1);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                }
        }
        super.handleMessage(msg);
    }
}
