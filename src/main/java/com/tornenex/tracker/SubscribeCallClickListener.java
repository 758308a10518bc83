/*
 * On click, places a phone call to a fixed tel: number with ACTION_CALL, then dismisses the notice
 * dialog.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class SubscribeCallClickListener implements View.OnClickListener {
	final SubscribeActivity activity;
	private final NoticeDialog dialog;

	SubscribeCallClickListener(final SubscribeActivity activity, final NoticeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// ACTION_CALL dials directly instead of opening the dialer, so the app needs the
		// CALL_PHONE permission.
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
