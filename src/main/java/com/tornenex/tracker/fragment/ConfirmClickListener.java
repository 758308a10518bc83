package com.tornenex.tracker.fragment;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

/**
 * Confirm button: deletes every alarm of the selected tab's type, then closes the dialog.
 */
final class ConfirmClickListener implements View.OnClickListener {
	final MenuRightFragment menuFragment;

	ConfirmClickListener(MenuRightFragment fragment, NoticeDialog dialog) {
		this.menuFragment = fragment;
		this.dialog = dialog;
	}

	private final NoticeDialog dialog;

	@Override
	public final void onClick(View v) {
		MenuRightFragment.deleteAlarmType(menuFragment, MenuRightFragment.currentAlarmType(menuFragment));
		dialog.dismiss();
	}
}
