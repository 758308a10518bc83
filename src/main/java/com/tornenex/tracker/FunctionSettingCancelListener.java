/*
 * Cancel-button listener for a FunctionSettingActivity dialog. It calls loadSettings on the
 * activity before dismissing, so cancelling sends the screen back through its settings load.
 */
package com.tornenex.tracker;

import android.view.View;

final class FunctionSettingCancelListener implements android.view.View.OnClickListener {
	final FunctionSettingActivity activity;
	private final com.tornenex.tracker.view.NoticeDialog dialog;

	FunctionSettingCancelListener(FunctionSettingActivity functionsettingactivity, com.tornenex.tracker.view.NoticeDialog noticedialog) {
		activity = functionsettingactivity;
		dialog = noticedialog;
	}

	public final void onClick(View view) {
		activity.loadSettings();
		dialog.dismiss();
	}
}
