/*
 * Timeout listener for FenceActivity's progress dialog. It logs the caller, then shows the generic
 * network-error toast in the dialog manager's context.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

final class FenceErrorCallback implements com.tornenex.tracker.util.TimeoutListener {
	final FenceActivity activity;

	FenceErrorCallback(FenceActivity fenceactivity) {
		activity = fenceactivity;
	}

	public final void onTimeout(ProgressDialogManager progressdialogmanager) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		Toast.makeText(progressdialogmanager.getContext(), R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
	}
}
