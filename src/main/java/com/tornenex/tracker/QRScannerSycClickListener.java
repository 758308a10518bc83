/*
 * On click, looks up the active account. With no account nothing happens, and an account with
 * buddies just closes the scanner. An account without buddies broadcasts the finishtraker action,
 * opens SycBuddyListActivity and closes the scanner.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.view.View;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;

final class QRScannerSycClickListener implements View.OnClickListener {
	final QRScannerActivity activity;

	QRScannerSycClickListener(final QRScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final AccountManager am = AccountManager.getInstance();
		final UserAccount user = am.getActiveAccount();
		if (user != null) {
			if (user.hasBuddies()) {
				activity.finish();
			} else {
				// The broadcast goes out before the next screen is started.
				activity.sendBroadcast(new Intent().setAction("tracker.action.finishtraker"));
				final Intent intent = new Intent();
				intent.setClass(activity, SycBuddyListActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
}
