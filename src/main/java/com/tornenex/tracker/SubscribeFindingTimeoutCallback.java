/*
 * When a progress-dialog wait on the subscribe screen times out, shows the finding_timeout_string
 * toast in the manager's context.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class SubscribeFindingTimeoutCallback implements TimeoutListener {
	final SubscribeActivity activity;

	SubscribeFindingTimeoutCallback(final SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout(final ProgressDialogManager manager) {
		Toast.makeText(manager.getContext(), R.string.finding_timeout_string, Toast.LENGTH_SHORT).show();
	}

}
