/*
 * Listens for login broadcasts on the splash screen, and only "registerTokenAction" does any work.
 * It marks the AccountManager initialized, closes the progress dialog, stops the activity's
 * scheduler and starts login.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

final class SplashTokenReceiver extends BroadcastReceiver {
	final SplashActivity activity;

	SplashTokenReceiver(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// getAction is called without a null check, so each broadcast must carry an action.
		if (intent.getAction().equals("loginSuccessfulAction")) {
			// a successful login needs no handling here
		} else if (intent.getAction().equals("registerTokenAction")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			AccountManager.getInstance().initialized = true;
			ProgressDialogManager.getInstance().dismissDialog();
			// The scheduler may be null; shutdownNow stops its pending tasks before login starts.
			if (activity.scheduler != null) {
				activity.scheduler.shutdownNow();
			}
			SplashActivity.startLogin(activity);
		}
	}
}
