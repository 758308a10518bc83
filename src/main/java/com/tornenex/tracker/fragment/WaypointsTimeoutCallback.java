/*
 * Timeout callback attached by MapMenuItemListener when it starts a waypoints request. It logs the
 * caller and shows the get-waypoints timeout toast in the progress manager's context.
 */
package com.tornenex.tracker.fragment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class WaypointsTimeoutCallback implements TimeoutListener {
	final MapMenuItemListener mapListener;

	WaypointsTimeoutCallback (MapMenuItemListener mapListener) {
		this.mapListener = mapListener;
	}

	@Override
	public final void onTimeout(ProgressDialogManager progress) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		Toast.makeText(progress.getContext(), R.string.getwaypoints_timeout_string, 
				Toast.LENGTH_SHORT).show();
	}
}
