/*
 * Timeout handler for the password retrieval request. It calls DebugLog.getCallerInfo and endLog,
 * then shows the network error toast in the context that the timed-out ProgressDialogManager
 * supplies.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class RetrievePasswordRequestCallback implements TimeoutListener {
	final RetrievePasswordActivity activity;

	RetrievePasswordRequestCallback(final RetrievePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout(final ProgressDialogManager manager) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		Toast.makeText(manager.getContext(), R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
	}
}
