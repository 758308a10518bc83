/*
 * Reacts to login and logout result broadcasts on the buddy sync screen, closing the progress
 * dialog in each handled case. A successful login opens TrackerActivity only when the active
 * account has buddies. A failed login or logout shows the network error toast, and a successful
 * logout returns to LoginActivity.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.ProgressDialogManager;

final class SycBuddyListReceiver extends BroadcastReceiver {
	final SycBuddyListActivity activity;

	SycBuddyListReceiver(final SycBuddyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// The action is compared by calling equals on it, so it must not be null; unknown actions
		// do nothing.
		if (action.equals("loginSuccessfulAction")) {
			final AccountManager am = AccountManager.getInstance();

			final UserAccount user = am.getActiveAccount();
			ProgressDialogManager.getInstance().dismissDialog();
			// No account and an account without buddies both show the not_invited toast.
			if (user == null) {
				Toast.makeText(activity, R.string.not_invited, Toast.LENGTH_SHORT).show();
			} else if (user.hasBuddies()) {
				final Intent trackerIntent = new Intent();
				trackerIntent.setClass(activity, TrackerActivity.class);
				activity.startActivity(trackerIntent);
				activity.finish();
			} else {
				Toast.makeText(activity, R.string.not_invited, Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("loginFailedAction")) {
			ProgressDialogManager.getInstance().dismissDialog();
			Toast.makeText(activity, R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
		} else if (action.equals("logoutFailedAction")) {
			ProgressDialogManager.getInstance().dismissDialog();
			Toast.makeText(activity, R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
		} else if (action.equals("logoutSuccessAction")) {
			ProgressDialogManager.getInstance().dismissDialog();
			final Intent loginIntent = new Intent();
			loginIntent.setClass(activity, LoginActivity.class);
			activity.startActivity(loginIntent);
			activity.finish();
		}
	}
}
