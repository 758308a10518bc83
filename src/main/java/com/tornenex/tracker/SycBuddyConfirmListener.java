/*
 * Confirm-button handler that calls the activity's onQuitConfirmed before it dismisses the notice
 * dialog, so the quit work starts while the dialog is still showing.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

/**
 * Internal use.
 */
final class SycBuddyConfirmListener implements View.OnClickListener {
	
	final SycBuddyListActivity activity;
	
	private final NoticeDialog dialog;
	
	SycBuddyConfirmListener(SycBuddyListActivity activity, NoticeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		activity.onQuitConfirmed();
		dialog.dismiss();
	}
	
}
