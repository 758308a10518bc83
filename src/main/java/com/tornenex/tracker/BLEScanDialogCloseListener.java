/*
 * Click listener that closes the NoticeDialog it was built with. It does nothing else on the
 * click.
 */
package com.tornenex.tracker;

import android.view.View;

final class BLEScanDialogCloseListener implements android.view.View.OnClickListener {
	private final com.tornenex.tracker.view.NoticeDialog dialog;

	BLEScanDialogCloseListener(com.tornenex.tracker.view.NoticeDialog noticedialog) {
		dialog = noticedialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
