/*
 * Click listener that only dismisses the notice dialog it was built with; unlike the confirm
 * listener, it deletes no alarms.
 */
package com.tornenex.tracker.fragment;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class DismissClickListener implements View.OnClickListener {
	final MenuRightFragment menuFragment;

	DismissClickListener(MenuRightFragment fragment, NoticeDialog dialog) {
		this.menuFragment = fragment;
		this.dialog = dialog;
	}

	private final NoticeDialog dialog;

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
