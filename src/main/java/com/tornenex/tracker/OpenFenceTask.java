/*
 * Runnable that the drawer listener posts after the left menu closes; it starts FenceActivity from
 * the owner's activity.
 */
package com.tornenex.tracker;

import android.content.Intent;

/**
 * Internal use.
 */
final class OpenFenceTask implements Runnable {
	
	final TrackerDrawerListener owner;
	
	OpenFenceTask(TrackerDrawerListener drawerListener) {
		this.owner = drawerListener;
	}
	
	@Override
	public final void run() {
		owner.activity.startActivity(new Intent().setClass(owner.activity, FenceActivity.class));
	}
	
}
