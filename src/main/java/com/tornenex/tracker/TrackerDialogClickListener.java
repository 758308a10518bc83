/*
 * Dialog-button handler that asks the tracker activity to open the right menu and refresh it, then
 * dismisses the notice dialog.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

/**
 * Internal use.
 */
final class TrackerDialogClickListener implements View.OnClickListener {
	
	final TrackerActivity activity;
	
	private final NoticeDialog dialog;
	
	TrackerDialogClickListener(TrackerActivity activity, NoticeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		activity.openRightMenuAndRefresh();
		dialog.dismiss();
	}
	
}
