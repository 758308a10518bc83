/*
 * Timeout callback for the left menu's progress dialog. It logs the caller and shows the
 * get-waypoint timeout toast, using the progress manager's context.
 */
package com.tornenex.tracker.fragment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class MenuWaypointTimeoutCallback implements TimeoutListener {
	final MenuLeftFragment fragment;

	MenuWaypointTimeoutCallback (MenuLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTimeout(ProgressDialogManager progress) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		Toast.makeText(progress.getContext(), R.string.getwaypoint_timeout_string, 
				Toast.LENGTH_SHORT).show();
	}
}
