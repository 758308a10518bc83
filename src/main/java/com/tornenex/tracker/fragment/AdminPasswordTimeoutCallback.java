/*
 * Runs when the progress dialog opened by the admin password listener times out: it logs the
 * caller and shows the request-timeout toast, using the progress manager's context rather than the
 * fragment's.
 */
package com.tornenex.tracker.fragment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class AdminPasswordTimeoutCallback implements TimeoutListener {
	final AdminPasswordClickListener parent;

	AdminPasswordTimeoutCallback (AdminPasswordClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onTimeout(ProgressDialogManager progressManager) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		Toast.makeText(progressManager.getContext(), R.string.request_timeout, 
				Toast.LENGTH_SHORT).show();
	}
}
