/*
 * Runnable that the drawer listener posts after the left menu closes; it starts LogoutPswActivity
 * from the owner's activity.
 */
package com.tornenex.tracker;

import android.content.Intent;

/**
 * Internal use.
 */
final class OpenLogoutTask implements Runnable {
	
	final TrackerDrawerListener owner;
	
	OpenLogoutTask(TrackerDrawerListener drawerListener) {
		this.owner = drawerListener;
	}
	
	@Override
	public final void run() {
		owner.activity.startActivity(new Intent().setClass(owner.activity, LogoutPswActivity.class));
	}
	
}
