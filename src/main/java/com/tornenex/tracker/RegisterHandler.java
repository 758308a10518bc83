/*
 * Runs on the registration screen's looper and turns result messages into UI. Every message first
 * dismisses the shared progress dialog, then msg.what picks the action: 1 carries an error string,
 * 2 means success and starts the tracker, and 10 carries an integer server code.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class RegisterHandler extends Handler {
	final RegisterActivity activity;

	RegisterHandler(final RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		ProgressDialogManager.getInstance().dismissDialog();
		switch (msg.what) {
		case 1:
			final String error_message = (String) msg.obj;
			// Empty messages and the token-error text are not shown; for example, "" produces no
			// toast.
			if (!"".equals(error_message) && !AppUtils.tokenErrorMessage.equals(error_message)) {
				Toast.makeText(activity, error_message, Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			RegisterActivity.startTracker(activity);
			break;
			
		case 10:
			final int error_code = (Integer) msg.obj;
			switch (error_code) {
			case 240:
				Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.error_sms_verification_code_prompt_string), Toast.LENGTH_SHORT).show();
				break;

			// An expired code sends the user back to GetRegisterCodeActivity with the same phone
			// number and parent flag, then closes this screen.
			case 241:
				Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.error_sms_verification_code_expire_prompt_string), Toast.LENGTH_SHORT).show();
				final Intent intent = new Intent();
				intent.setClass(activity, GetRegisterCodeActivity.class);
				intent.putExtra("number", activity.phoneNumber);
				intent.putExtra("ParentActivityIsLogin", activity.parentActivityIsLogin);
				activity.startActivity(intent);
				activity.finish();
				break;
			}

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
