/*
 * Handles splash screen messages: what 1 dismisses the progress dialog, what 3 calls
 * SplashActivity.retryRegister, and any other value is ignored apart from the DebugLog calls.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

final class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final int what = msg.what;
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		switch (what) {
		case 1:
			// Unlike what 3, only this case closes the dialog.
			ProgressDialogManager.getInstance().dismissDialog();
			break;

		case 3:
			SplashActivity.retryRegister(activity);
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
