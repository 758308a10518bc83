/*
 * Handles the call button of a buddy's notice dialog. If the buddy's phone number has exactly 11
 * characters, it starts an ACTION_CALL intent through the fragment's activity; otherwise it only
 * logs. The dialog is dismissed in every case.
 */
package com.tornenex.tracker.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.view.NoticeDialog;

final class CallClickListener implements View.OnClickListener {
	private final Buddy buddy;
	private final NoticeDialog dialog;
	final MapViewFragment fragment;

	CallClickListener (MapViewFragment fragment, Buddy buddy, NoticeDialog dialog) {
		this.fragment = fragment;
		this.buddy = buddy;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String phoneNumber = buddy.getPhoneNumber();
		// An empty number, or a number of any length other than 11 such as 10 digits, is logged
		// and never dialed.
		if (!phoneNumber.equals("")) {
			if (phoneNumber.length() == 11) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				fragment.activity.startActivity(intent);
			}
			else {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}
		}
		else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}

		dialog.dismiss();
	}
}
