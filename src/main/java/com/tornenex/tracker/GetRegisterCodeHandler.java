/*
 * Handles register-code replies on the handler's thread. The progress dialog is dismissed for
 * every message before msg.what picks the action: 0 goes back, 2 reports the code as sent, and 10
 * carries an Integer error code in obj.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class GetRegisterCodeHandler extends Handler {

    final GetRegisterCodeActivity activity;

    GetRegisterCodeHandler(GetRegisterCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressDialogManager.getInstance();
        ProgressDialogManager.dismissDialog();
        // Any other what value only closes the dialog.
        switch (msg.what) {
            case 0:
                activity.goBack();
                break;
            case 2:
                GetRegisterCodeActivity.handleCodeSent(activity);
                break;
            case 10:
                // For what 10 obj must be an Integer; another type throws ClassCastException and
                // null throws NullPointerException on unboxing.
                int errorCode = (Integer) msg.obj;
                switch (errorCode) {
                    case 244:
                        GetRegisterCodeActivity.handleAlreadyRegistered(activity);
                        break;
                    case 242:
                        GetRegisterCodeActivity.showRequestCodeError(activity);
                        break;
                    default:
                        // Other codes are shown as "ErrorCode: " plus the number, e.g. 500 gives
                        // "ErrorCode: 500", unless that text equals AppUtils.tokenErrorMessage.
                        String errMsg = "ErrorCode: " + errorCode;
                        if(!"".equals(errMsg) && !AppUtils.tokenErrorMessage.equals(errMsg)){
                           Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
               break;
        }
        super.handleMessage(msg);
    }
}
