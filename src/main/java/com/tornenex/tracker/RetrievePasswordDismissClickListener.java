/*
 * Closes the given notice dialog on click and does nothing else; the password retrieval screen
 * stays as it is.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class RetrievePasswordDismissClickListener implements View.OnClickListener {
	final RetrievePasswordActivity activity;
	private final NoticeDialog dialog;

	RetrievePasswordDismissClickListener(final RetrievePasswordActivity activity, final NoticeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
