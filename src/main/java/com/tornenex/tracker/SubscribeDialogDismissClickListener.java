/*
 * Dismisses the given notice dialog on click without touching any of the subscribe screen's state.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class SubscribeDialogDismissClickListener implements View.OnClickListener {
	final SubscribeActivity activity;
	private final NoticeDialog dialog;

	SubscribeDialogDismissClickListener(final SubscribeActivity activity, final NoticeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
