/*
 * Dismisses the notice dialog it was given when the attached button is clicked, and has no other
 * effect.
 */
package com.tornenex.tracker.fragment;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class CancelClickListener implements View.OnClickListener {
	private final NoticeDialog dialog;
	final MapViewFragment fragment;

	CancelClickListener (MapViewFragment fragment, NoticeDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
