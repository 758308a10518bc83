/*
 * Confirm listener for a record-request dialog: on a tap it encodes a fresh QueryCommand, passes
 * it to MapViewFragment.sendCommand for the stored number, and dismisses the dialog.
 */
package com.tornenex.tracker.fragment;

import android.view.View;

import com.tornenex.tracker.datamanager.QueryCommand;
import com.tornenex.tracker.view.NoticeDialog;

final class RecordRequestClickListener implements View.OnClickListener {
	private final String phoneNumber;
	private final NoticeDialog dialog;
	final MapViewFragment fragment;

	RecordRequestClickListener (MapViewFragment fragment, String phoneNumber, NoticeDialog dialog) {
		this.fragment = fragment;
		this.phoneNumber = phoneNumber;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		QueryCommand queryCommand = QueryCommand.create();
		byte[] queryCommandData = queryCommand.encode();
		// The encoded bytes become a String in the platform default charset before being sent
		// under the dialog's title.
		String data = new String(queryCommandData);

		fragment.sendCommand(phoneNumber, data);

		// The dialog is dismissed right after sending, without waiting for any result.
		dialog.dismiss();
	}
}
