/*
 * Confirm button of a notice dialog on the password retrieval screen. It asks
 * RetrievePasswordActivity to request a verification code, then dismisses the dialog.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class RetrievePasswordConfirmClickListener implements View.OnClickListener {
	final RetrievePasswordActivity activity;
	private final String number;
	private final NoticeDialog dialog;

	RetrievePasswordConfirmClickListener(final RetrievePasswordActivity activity, final String number, final NoticeDialog dialog) {
		this.activity = activity;
		this.number = number;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// The request starts before the dialog closes.
		RetrievePasswordActivity.requestVerificationCode(activity);
		dialog.dismiss();
	}
}
