/*
 * Handles logout replies on the handler's thread. what 1 carries a message string to toast, and
 * what 2 clears the local session; both close the progress dialog first, while any other what
 * leaves the dialog open and does nothing.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class LogoutPswHandler extends Handler {

    final LogoutPswActivity activity;

    LogoutPswHandler(LogoutPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                String message = (String) msg.obj;
                // Empty text and the token-error text are not shown, so such a reply only closes
                // the dialog.
                if (!"".equals(message)
                        && !AppUtils.tokenErrorMessage.equals(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                ProgressDialogManager.getInstance();
                ProgressDialogManager.dismissDialog();
                LogoutPswActivity.clearLocalSession(activity);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
