/*
 * Calls its MenuRightFragment's refreshDelayed(0) for every intent it receives, without looking at
 * the action.
 */
package com.tornenex.tracker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the right menu when its drawer opens (refreshRightFragmentDataAction).
 */
final class MenuRightReceiver extends BroadcastReceiver {
	final MenuRightFragment menuFragment;

	MenuRightReceiver(MenuRightFragment fragment) {
		this.menuFragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		menuFragment.refreshDelayed(0);
	}
}
