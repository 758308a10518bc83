package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class FunctionSettingHandler extends Handler {
	final FunctionSettingActivity activity;

	FunctionSettingHandler(FunctionSettingActivity functionsettingactivity) {
		this.activity = functionsettingactivity;
	}

	/**
	 * Codes: 2 and 3 push on and off, 4 and 5 save-volt on and off, 7 master password, 9 settings
	 * loaded, 11 push token; only 1 and 10 close the progress dialog here.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			String text = (String)message.obj;
			// "235": a verification code was already sent and is still valid
			if("235".equals(text)) {
				Toast.makeText(activity, R.string.error_sms_verification_code_has_sent_and_valid_prompt_string, Toast.LENGTH_SHORT).show();
				// This code also opens the master-password screen, not just toasts.
				FunctionSettingActivity.openMasterPassword(activity);
			} else
			if(!"".equals(text) && !AppUtils.tokenErrorMessage.equals(text))
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			FunctionSettingActivity.handlePushResult(activity, true);
			break;
		case 3:
			FunctionSettingActivity.handlePushResult(activity, false);
			break;
		case 4:
			FunctionSettingActivity.handleSaveVoltResult(activity, true);
			break;
		case 5:
			FunctionSettingActivity.handleSaveVoltResult(activity, false);
			break;
		case 7:
			FunctionSettingActivity.openMasterPassword(activity);
			break;
		case 9:
			FunctionSettingActivity.refreshSaveVoltState(activity);
			break;
		case 10:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			break;
		case 11:
			FunctionSettingActivity.handlePushState(activity, (String)message.obj);
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}
