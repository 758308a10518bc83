/*
 * Broadcast receiver for FamilyActivity. A family add request switches to the invite fragment and
 * passes it the requesting imei and role index. A successful add switches back to the family
 * fragment.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornenex.tracker.familyfagment.InviteFragment;

final class FamilyReceiver extends BroadcastReceiver {
	final FamilyActivity activity;

	FamilyReceiver(FamilyActivity familyactivity) {
		super();
		this.activity = familyactivity;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("tracker.action.familyrequestaddAction"))
        {
            String imei = intent.getStringExtra("imei");
            int requestRoleIndex = intent.getIntExtra("requestRoleIndex", 0);
            activity.showFragment(activity.inviteIndex);
            // The parameters are passed only if the fragment exists after showFragment; otherwise
            // they are dropped.
            if (activity.inviteFragment != null)
                ((InviteFragment) activity.inviteFragment).setRequestParams(imei, requestRoleIndex);
        } else
        if (action.equals("addFamilySuccessful"))
            activity.showFragment(activity.familyIndex);
	}
}
