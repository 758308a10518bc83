/*
 * Broadcast receiver that turns map-related intent actions into calls on the map fragment: opening
 * the fence editor, locating a fence, refreshing the avatar and showing an SOS position. Fence
 * actions read the selected fence from the active account's active buddy through the account
 * manager singleton and do not null-check that chain, so they need a logged-in account with an
 * active buddy.
 */
package com.tornenex.tracker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornenex.tracker.geofence.Waypoint;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.GeoFence;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

final class MapActionReceiver extends BroadcastReceiver {
	final MapViewFragment mapFragment;

	MapActionReceiver(MapViewFragment fragment) {
		super();
		this.mapFragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Adding a fence first copies the buddy's current latitude and longitude into the selected
		// fence, so the editor opens with the new fence placed at the buddy.
		if (action.equals("tracker.action.startaddfence")) {

			GeoFence f = AccountManager.getInstance().getActiveAccount()
					.getActiveBuddy().getFences().getSelected();
			f.setLatitude(AccountManager.getInstance().getActiveAccount()
					.getActiveBuddy().getLatitude());
			f.setLongitude(AccountManager.getInstance().getActiveAccount()
					.getActiveBuddy().getLongitude());

			mapFragment.openFenceEditor(f);

		} else if (action.equals("tracker.action.starteditfence")) {

			GeoFence f = AccountManager.getInstance().getActiveAccount()
					.getActiveBuddy().getFences().getSelected();
			mapFragment.openFenceEditor(f);

		}

		// This is a second, independent if-chain; an intent carries one action, so at most one
		// branch across both chains runs.
		if (action.equals("tracker.action.findfenceloaction")) {
			int index = intent.getIntExtra("fenceIndex", 0);
			GeoFence f = AccountManager.getInstance().getActiveAccount()
					.getActiveBuddy().getFences().getSelected();
			mapFragment.findFenceLocation(f);

		} else if (action.equals("tracker.action.changeavatar")) {
			// The avatar change is logged before the shared refresh path runs.
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			mapFragment.refreshAvatar();
		} else if (action.equals("tracker.action.refreshavatar")) {
			mapFragment.refreshAvatar();
		}
		else if (action.equals("sospositionSuccessfulAction")) {
			UserAccount myAccount = AccountManager
					.getInstance().getActiveAccount();
			// The SOS position is shown only when the account has buddies, the intent's "imei"
			// extra matches a valid buddy, and that buddy has a device waypoint; a missing account
			// or buddy is only logged.
			if(myAccount!=null&&myAccount.hasBuddies())
			{
				Buddy buddy = myAccount.findBuddyByImei(intent.getStringExtra("imei"));
				if(buddy!=null&&buddy.isValid())
				{
					Waypoint sosPosition=buddy.getDevice();
					if(sosPosition!=null)
					{
						mapFragment.showSosPosition(sosPosition);
					}
				}
				else
				{
					DebugLog.getCallerInfo();
					DebugLog.endLog();
				}
			}
			else
			{
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}
				
		}
	}
}
