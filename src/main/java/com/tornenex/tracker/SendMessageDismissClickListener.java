/*
 * Cancel side of the send-message notice dialog: it dismisses the dialog on click, sends nothing
 * and leaves the activity open.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class SendMessageDismissClickListener implements View.OnClickListener {
	final SendMessageActivity activity;
	private final NoticeDialog dialog;

	SendMessageDismissClickListener(final SendMessageActivity activity, final NoticeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
