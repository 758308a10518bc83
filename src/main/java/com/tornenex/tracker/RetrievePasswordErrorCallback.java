/*
 * On a progress-dialog timeout, shows the network error toast, taking its context from the manager
 * passed in rather than from the stored activity.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class RetrievePasswordErrorCallback implements TimeoutListener {
	final RetrievePasswordActivity activity;

	RetrievePasswordErrorCallback(final RetrievePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout(final ProgressDialogManager manager) {
		Toast.makeText(manager.getContext(), R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
	}
}
