/*
 * Listens for subscription and refresh broadcasts and refreshes the left menu's member list on
 * each success or refresh action, while a failed unsubscribe is only logged. A successful
 * unsubscribe also broadcasts the avatar-refresh action, which this receiver handles with another
 * refresh.
 */
package com.tornenex.tracker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

final class MenuStatusReceiver extends BroadcastReceiver {
	final MenuLeftFragment fragment;

	MenuStatusReceiver (MenuLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		if (action.equals("unsubscribeSuccessfulAction")) {
			fragment.refreshMembers();

			AccountManager accountManager = AccountManager.getInstance();
			UserAccount userAccount = accountManager.getActiveAccount();

			// The empty-account check only logs, and execution goes on to send the avatar
			// broadcast either way.
			if ((userAccount == null) || !userAccount.hasBuddies()) {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}

			// The broadcast is sent through the fragment's activity, so the fragment must still be
			// attached when an unsubscribe success arrives.
			Context menuContext = fragment.getActivity();
			Intent refreshAvatarIntent = new Intent().setAction("tracker.action.refreshavatar");
			menuContext.sendBroadcast(refreshAvatarIntent);
		}
		else if (action.equals("unsubscribeFailedAction")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		else if (action.equals("subscribeSuccessfulAction")) {
			fragment.refreshMembers();
		}
		else if (action.equals("refreshLeftFragmentDataAction")) {
			fragment.refreshMembers();
		}
		else if (action.equals("tracker.action.refreshavatar")) {
			fragment.refreshMembers();
		}
	}	
}
