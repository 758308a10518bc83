/*
 * Runnable that the drawer listener posts after the left menu closes; it starts FamilyActivity
 * from the owner's activity.
 */
package com.tornenex.tracker;

import android.content.Intent;

/**
 * Internal use.
 */
final class OpenFamilyTask implements Runnable {
	
	final TrackerDrawerListener owner;
	
	OpenFamilyTask(TrackerDrawerListener drawerListener) {
		this.owner = drawerListener;
	}
	
	@Override
	public final void run() {
		owner.activity.startActivity(new Intent().setClass(owner.activity, FamilyActivity.class));
	}
	
}
