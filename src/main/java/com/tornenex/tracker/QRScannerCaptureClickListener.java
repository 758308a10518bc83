/*
 * Switches from QRScannerActivity to QRCodeScannerCaptureActivity on click, finishing the scanner
 * right after startActivity so it does not stay beneath the capture screen.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.view.View;

final class QRScannerCaptureClickListener implements View.OnClickListener {
	final QRScannerActivity activity;

	QRScannerCaptureClickListener(final QRScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent();
		intent.setClass(activity, QRCodeScannerCaptureActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
