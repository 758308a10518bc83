/*
 * Main-thread handler for ChangePswActivity results. Code 1 shows a server error text, 2 completes
 * a user password change and 3 completes an admin password change. Every handled code closes the
 * progress dialog first. Only code 2 writes the new password to the account and to the stored
 * preferences.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;

final class ChangePswHandler extends Handler {
	final ChangePswActivity activity;

	ChangePswHandler(ChangePswActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			String text = (String)message.obj;
			// Empty text and the shared token-error message are skipped rather than toasted.
			if(!"".equals(text) && !AppUtils.tokenErrorMessage.equals(text))
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.change_psw_succ), Toast.LENGTH_SHORT).show();
			String newPassword = (String)message.obj;
			// The new password goes to the active account and to the last-login and auto-login
			// preferences; an active account must exist here.
			AccountManager.getInstance().getActiveAccount().setPassword(newPassword);
			// The instance is requested with the activity before the static setters are used; its
			// return value is dropped.
			UserPrefs.getInstance(activity);
			UserPrefs.setLastLoginUserPassword(newPassword);
			UserPrefs.setLastActivedUserPassword(newPassword);
			// The screen finishes only after both the account and the preferences hold the new
			// password.
			activity.finish();
			break;
		case 3:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.change_admin_psw_succ), Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}
