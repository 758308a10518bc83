/*
 * Handles a splash screen timeout from ProgressDialogManager. It calls DebugLog.getCallerInfo and
 * endLog, then shows the network error toast in the manager's context.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class SplashErrorCallback implements TimeoutListener {
	final SplashActivity activity;

	SplashErrorCallback(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout(final ProgressDialogManager manager) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		Toast.makeText(manager.getContext(), R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
	}
}
