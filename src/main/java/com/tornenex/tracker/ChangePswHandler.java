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

	ChangePswHandler(ChangePswActivity a) {
		activity = a;
	}

	/**
	 * Codes: 1 error text, 2 own password changed with obj holding the new password, 3 admin
	 * password changed.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			String s = (String)message.obj;
			// Empty text and the token-error text are not shown.
			if(!"".equals(s) && !AppUtils.tokenErrorMessage.equals(s))
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.change_psw_succ), Toast.LENGTH_SHORT).show();
			String s1 = (String)message.obj;
			// The new password goes to the active account and to the last-login and auto-login
			// preferences; an active account must exist here.
			AccountManager.getInstance().getActiveAccount().setPassword(s1);
			UserPrefs.getInstance(activity);
			UserPrefs.setLastLoginUserPassword(s1);
			UserPrefs.setLastActivedUserPassword(s1);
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
