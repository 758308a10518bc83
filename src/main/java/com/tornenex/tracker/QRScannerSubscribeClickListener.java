/*
 * Opens SubscribeActivity from the QR scanner on click, then finishes the scanner.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.view.View;

final class QRScannerSubscribeClickListener implements View.OnClickListener {
	final QRScannerActivity activity;

	QRScannerSubscribeClickListener(final QRScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent();
		// The launch carries the int extra "input" set to 1, under that exact key.
		intent.putExtra("input", 1);
		intent.setClass(activity, SubscribeActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
