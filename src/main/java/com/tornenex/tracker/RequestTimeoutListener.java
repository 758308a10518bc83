/*
 * Timeout callback for a progress-dialog request that shows a short request-timeout toast on the
 * buddy list activity. It neither uses the ProgressDialogManager it is passed nor dismisses the
 * dialog.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

/**
 * Internal use.
 */
final class RequestTimeoutListener implements TimeoutListener {
	
	final SycBuddyListActivity activity;
	
	RequestTimeoutListener(SycBuddyListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTimeout(ProgressDialogManager progressDialogManager) {
		Toast.makeText(activity, R.string.request_timeout, Toast.LENGTH_SHORT).show();
	}
	
}
