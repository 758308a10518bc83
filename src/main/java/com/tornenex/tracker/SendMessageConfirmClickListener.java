package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.view.NoticeDialog;

/**
 * Confirm button of the invitation dialog. It sends before dismissing.
 */
final class SendMessageConfirmClickListener implements View.OnClickListener {
	final SendMessageActivity activity;
	private final Buddy invitation;
	private final String number;
	private final NoticeDialog dialog;

	SendMessageConfirmClickListener(final SendMessageActivity activity, final Buddy invitation, final String number, final NoticeDialog dialog) {
		this.activity = activity;
		this.invitation = invitation;
		this.number = number;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// The stored number and the buddy's phone go out as separate arguments, in this order.
		final String phone = invitation.getPhoneNumber();
		SendMessageActivity.sendSms(activity, number, phone);
		dialog.dismiss();
	}
}
