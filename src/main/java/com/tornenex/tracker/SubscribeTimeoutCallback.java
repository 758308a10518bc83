/*
 * When a subscribe wait times out, calls DebugLog.getCallerInfo and endLog, then shows the
 * subscribe_timeout_string toast in the context supplied by the ProgressDialogManager.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class SubscribeTimeoutCallback implements TimeoutListener {
	final SubscribeActivity activity;

	SubscribeTimeoutCallback(final SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout(final ProgressDialogManager manager) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		Toast.makeText(manager.getContext(), R.string.subscribe_timeout_string, Toast.LENGTH_SHORT).show();
	}

}
