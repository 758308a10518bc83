package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

/**
 * On progress-dialog timeout, shows the generic network error toast; both of the screen's requests
 * use it.
 */
final class ChangePswNetErrorCallback implements com.tornenex.tracker.util.TimeoutListener {
	final ChangePswActivity activity;

	ChangePswNetErrorCallback(ChangePswActivity changepswactivity) {
		activity = changepswactivity;
	}

	public final void onTimeout(ProgressDialogManager progressdialogmanager) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		Toast.makeText(progressdialogmanager.getContext(), R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
	}
}
