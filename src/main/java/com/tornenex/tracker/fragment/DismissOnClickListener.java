/*
 * Dismisses the given notice dialog on click, doing for the left menu what CancelClickListener
 * does for the map fragment.
 */
package com.tornenex.tracker.fragment;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class DismissOnClickListener implements View.OnClickListener {
	private final NoticeDialog dialog;
	final MenuLeftFragment fragment;

	DismissOnClickListener (MenuLeftFragment fragment, NoticeDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
