package com.tornenex.tracker.fragment;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

/**
 * Closes the notice dialog; the fragment reference is not used here.
 */
final class RecordCancelClickListener implements View.OnClickListener {
	private final NoticeDialog dialog;
	final MapViewFragment fragment;

	RecordCancelClickListener (MapViewFragment fragment, NoticeDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
