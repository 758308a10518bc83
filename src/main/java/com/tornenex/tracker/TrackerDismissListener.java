/*
 * Click handler that only dismisses its notice dialog; it stores the tracker activity but does not
 * use it here.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

/**
 * Internal use.
 */
final class TrackerDismissListener implements View.OnClickListener {
	
	final TrackerActivity activity;
	
	private final NoticeDialog dialog;
	
	TrackerDismissListener(TrackerActivity activity, NoticeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
