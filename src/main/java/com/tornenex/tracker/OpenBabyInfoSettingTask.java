/*
 * Runnable that the drawer listener posts after the left menu closes; it starts
 * BabyInfoSettingActivity from the owner's activity.
 */
package com.tornenex.tracker;

import android.content.Intent;

/**
 * Internal use.
 */
final class OpenBabyInfoSettingTask implements Runnable {
	
	final TrackerDrawerListener owner;
	
	OpenBabyInfoSettingTask(TrackerDrawerListener drawerListener) {
		this.owner = drawerListener;
	}
	
	@Override
	public final void run() {
		owner.activity.startActivity(new Intent(owner.activity, BabyInfoSettingActivity.class));
	}
	
}
