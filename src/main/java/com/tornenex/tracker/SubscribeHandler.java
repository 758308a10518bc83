/*
 * Turns subscribe results posted to the screen's looper into UI changes. Each message first
 * dismisses the shared progress dialog, then msg.what selects the action. What 1 carries an error
 * string, 2 reports success with the launch intent, 3 carries a name for the follow dialog, 4 a
 * step number and 10 an integer error code.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class SubscribeHandler extends Handler {
	final SubscribeActivity activity;

	SubscribeHandler(final SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		ProgressDialogManager.getInstance().dismissDialog();

		switch (msg.what) {
		case 1:
			final String error_message = (String) msg.obj;
			if (!"".equals(error_message) && !AppUtils.tokenErrorMessage.equals(error_message)) {
				Toast.makeText(activity, error_message, Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			SubscribeActivity.onSubscribeSuccess(activity, activity.getIntent());
			break;

		case 3:
			final String name = (String) msg.obj;
			SubscribeActivity.showFollowDialog(activity, name);
			break;

		case 4:
			ProgressDialogManager.getInstance().dismissDialog();
			final int step = (Integer) msg.obj;
			// The new step is stored on the activity before showInfoStep is called.
			activity.step = step;
			SubscribeActivity.showInfoStep(activity);
			break;

		case 10:
			final int error_code = (Integer) msg.obj;
			switch (error_code) {
			case 249:
				Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.error_enter_admin_password_length_prompt_string), Toast.LENGTH_SHORT).show();
				// Code 249 also empties the passcode field so it can be typed again.
				activity.passcodeEdit.getText().clear();
				break;

			case 238:
				Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.had_follow), Toast.LENGTH_SHORT).show();
				break;

			case 253:
				Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.add_follow_fail), Toast.LENGTH_SHORT).show();
				break;
			}

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
