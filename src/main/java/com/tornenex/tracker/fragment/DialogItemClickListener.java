/*
 * Applies a choice from a list dialog to the active buddy's selected geofence as its name index,
 * then shows the new fence name and closes the dialog.
 */
package com.tornenex.tracker.fragment;

import android.content.DialogInterface;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.GeoFence;
import com.tornenex.tracker.session.UserAccount;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
	final MapViewFragment fragment;

	DialogItemClickListener (MapViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
		Buddy buddy = userAccount.getActiveBuddy();

		GeoFence geoFence = buddy.getFences().getSelected();
		// Dialog positions start at zero but the stored index is one higher, so the first entry
		// (which == 0) stores 1.
		geoFence.setNameIndex(which + 1);

		// refresh the fence name
		fragment.nameView.setText(geoFence.getName());

		dialog.dismiss();
	}
}
