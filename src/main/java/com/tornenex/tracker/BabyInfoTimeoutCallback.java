/*
 * Timeout listener for the nickname change. When the progress dialog times out, it logs the caller
 * and toasts the nickname-timeout text.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

final class BabyInfoTimeoutCallback implements com.tornenex.tracker.util.TimeoutListener {
	final BabyInfoActivity activity;

	BabyInfoTimeoutCallback(BabyInfoActivity babyinfoactivity) {
		activity = babyinfoactivity;
	}

	public final void onTimeout(ProgressDialogManager progressdialogmanager) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// The toast uses the dialog manager's context, while the text is looked up through
		// getStringSafe against the activity.
		Toast.makeText(progressdialogmanager.getContext(), AppUtils.getStringSafe(activity, R.string.change_nickname_timeout), Toast.LENGTH_SHORT).show();
	}
}
