/*
 * Click listener that only dismisses its FunctionSettingActivity dialog. Unlike the cancel
 * listener, it does not reload the settings.
 */
package com.tornenex.tracker;

import android.view.View;

final class FunctionSettingDismissListener implements android.view.View.OnClickListener {
	final FunctionSettingActivity activity;
	private final com.tornenex.tracker.view.NoticeDialog dialog;

	FunctionSettingDismissListener(FunctionSettingActivity functionsettingactivity, com.tornenex.tracker.view.NoticeDialog noticedialog) {
		activity = functionsettingactivity;
		dialog = noticedialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
