package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

/**
 * Handles retrieve-password results. Every message first closes the progress dialog.
 */
final class RetrievePasswordHandler extends Handler {
	final RetrievePasswordActivity activity;

	RetrievePasswordHandler(final RetrievePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		ProgressDialogManager.getInstance().dismissDialog();
		switch (msg.what) {
		case 1:
			final String error_message = (String) msg.obj;
			// "235" means a code was already sent and is still valid. The user is told so, and the
			// code entry opens as if a new code went out.
			if ("235".equals(error_message)) {
				Toast.makeText(activity, R.string.error_sms_verification_code_has_sent_and_valid_prompt_string, Toast.LENGTH_SHORT).show();
				RetrievePasswordActivity.showResetPasswordView(activity);
			} else if (!"".equals(error_message) && !AppUtils.tokenErrorMessage.equals(error_message)) {
				Toast.makeText(activity, error_message, Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			RetrievePasswordActivity.showResetPasswordView(activity);
			break;

		// Success closes the screen after the toast.
		case 3:
			Toast.makeText(activity, R.string.rq_change_suc, Toast.LENGTH_SHORT).show();
			activity.finish();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
