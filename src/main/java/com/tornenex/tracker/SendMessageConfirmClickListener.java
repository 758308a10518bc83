/*
 * Confirm button of the send-message notice dialog. It sends the message captured at construction
 * to the captured buddy's phone number through SendMessageActivity.sendSms, then dismisses the
 * dialog.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.view.NoticeDialog;

final class SendMessageConfirmClickListener implements View.OnClickListener {
	final SendMessageActivity activity;
	private final Buddy buddy;
	private final String message;
	private final NoticeDialog dialog;

	SendMessageConfirmClickListener(final SendMessageActivity activity, final Buddy buddy, final String message, final NoticeDialog dialog) {
		this.activity = activity;
		this.buddy = buddy;
		this.message = message;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// The stored message and the buddy's phone go out as separate arguments, in this order.
		final String phone = buddy.getPhoneNumber();
		SendMessageActivity.sendSms(activity, message, phone);
		// Dismissal comes after sendSms, so the dialog stays up while the send call runs.
		dialog.dismiss();
	}
}
