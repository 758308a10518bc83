package com.tornenex.tracker;

import android.view.View;

/**
 * Click listener that only dismisses the given notice dialog.
 */
final class BLEScanDialogCloseListener implements android.view.View.OnClickListener {
	final BLEScanActivity activity;
	private final com.tornenex.tracker.view.NoticeDialog dialog;

	BLEScanDialogCloseListener(BLEScanActivity blescanactivity, com.tornenex.tracker.view.NoticeDialog noticedialog) {
		activity = blescanactivity;
		dialog = noticedialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
