/*
 * Runnable that the drawer listener posts after the left menu closes; it starts
 * FunctionSettingActivity from the owner's activity.
 */
package com.tornenex.tracker;

import android.content.Intent;

/**
 * Internal use.
 */
final class OpenFunctionTask implements Runnable {
	
	final TrackerDrawerListener owner;
	
	OpenFunctionTask(TrackerDrawerListener drawerListener) {
		this.owner = drawerListener;
	}
	
	@Override
	public void run() {
		owner.activity.startActivity(new Intent().setClass(owner.activity, FunctionSettingActivity.class));
	}
	
}
