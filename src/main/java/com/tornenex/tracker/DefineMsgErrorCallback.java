/*
 * Timeout listener for DefineMsgActivity's progress dialog. It logs nothing and only toasts the
 * generic network-error text.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.ProgressDialogManager;

final class DefineMsgErrorCallback implements com.tornenex.tracker.util.TimeoutListener {
	final DefineMsgActivity activity;

	DefineMsgErrorCallback(DefineMsgActivity defineActivity) {
		activity = defineActivity;
	}

	public final void onTimeout(ProgressDialogManager progressdialogmanager) {
		Toast.makeText(progressdialogmanager.getContext(), R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
	}
}
