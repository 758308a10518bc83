/*
 * Runnable that the drawer listener posts after the left menu closes; it starts BLEScanActivity
 * from the owner's activity.
 */
package com.tornenex.tracker;

import android.content.Intent;

/**
 * Internal use.
 */
final class OpenBleScanTask implements Runnable {
	
	final TrackerDrawerListener owner;
	
	OpenBleScanTask(TrackerDrawerListener drawerListener) {
		this.owner = drawerListener;
	}
	
	@Override
	public final void run() {
		owner.activity.startActivity(new Intent().setClass(owner.activity, BLEScanActivity.class));
	}
	
}
