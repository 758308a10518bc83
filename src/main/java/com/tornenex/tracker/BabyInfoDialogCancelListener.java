/*
 * Cancel-button listener for a BabyInfoActivity notice dialog. A click only dismisses the dialog
 * and passes nothing on to the activity.
 */
package com.tornenex.tracker;

import android.view.View;

final class BabyInfoDialogCancelListener implements android.view.View.OnClickListener {
	final BabyInfoActivity activity;
	private final com.tornenex.tracker.view.NoticeDialog dialog;

	BabyInfoDialogCancelListener(BabyInfoActivity babyinfoactivity, com.tornenex.tracker.view.NoticeDialog noticedialog) {
		activity = babyinfoactivity;
		dialog = noticedialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
