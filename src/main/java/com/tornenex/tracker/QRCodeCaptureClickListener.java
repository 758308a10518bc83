/*
 * Handles a click on the QR capture screen by checking the active account held by the
 * AccountManager singleton. With no active account the click does nothing, and with an active
 * buddy it just closes the screen. Otherwise it broadcasts the finishtraker action, opens
 * QRScannerActivity and closes itself.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.view.View;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;

final class QRCodeCaptureClickListener implements View.OnClickListener {
	final QRCodeScannerCaptureActivity activity;

	QRCodeCaptureClickListener(final QRCodeScannerCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final AccountManager am = AccountManager.getInstance();
		final UserAccount user = am.getActiveAccount();
		if (user != null) {
			if (user.getActiveBuddy() != null) {
				activity.finish();
			} else {
				activity.sendBroadcast(new Intent().setAction("tracker.action.finishtraker"));
				final Intent intent = new Intent();
				intent.setClass(activity, QRScannerActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
}
