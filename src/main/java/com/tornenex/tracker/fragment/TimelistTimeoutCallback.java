/*
 * Timeout callback for the map fragment's progress dialog. It logs the caller and shows the
 * get-time-list timeout toast, taking the context from the progress manager rather than the
 * fragment.
 */
package com.tornenex.tracker.fragment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class TimelistTimeoutCallback implements TimeoutListener {
	final MapViewFragment fragment;

	TimelistTimeoutCallback (MapViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTimeout(ProgressDialogManager progress) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		Toast.makeText(progress.getContext(), R.string.gettimelist_timeout_string, 
				Toast.LENGTH_SHORT).show();
	}
}
