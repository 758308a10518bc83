/*
 * Timeout callback that FamilyAdapter.requestDelete passes to the progress dialog; it shows the
 * same request-timeout toast as AdminTimeoutListener, using the manager's context, and changes no
 * adapter state.
 */
package com.tornenex.tracker.model;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class DeleteTimeoutListener implements TimeoutListener {
	private final FamilyAdapter adapter;

	DeleteTimeoutListener(FamilyAdapter adapter)
    {
		this.adapter = adapter;
    }

    public void onTimeout(ProgressDialogManager manager) {
    	DebugLog.getCallerInfo();
    	DebugLog.endLog();
        Toast.makeText(manager.getContext(), R.string.request_timeout, Toast.LENGTH_SHORT).show();
    }
}
