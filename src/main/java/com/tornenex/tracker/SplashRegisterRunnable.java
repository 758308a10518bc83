/*
 * Decides the next splash step from the AccountManager token. A token of exactly 40 characters
 * starts login; anything else calls XGPushManager.registerPush with the application context and
 * shows the network error toast.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.DebugLog;
import com.tencent.android.tpush.XGPushManager;

final class SplashRegisterRunnable implements Runnable {
	final SplashActivity activity;

	SplashRegisterRunnable(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			final String token = AccountManager.getInstance().token;
			// For example, a null token or a 39-character token takes the else branch.
			if (token != null && token.length() == 40) {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				SplashActivity.startLogin(activity);
			} else {
				XGPushManager.registerPush(activity.context.getApplicationContext());
				Toast.makeText(activity.context, R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
			}
		} catch (final Exception e) {
			// errors are ignored
		}
	}
}
