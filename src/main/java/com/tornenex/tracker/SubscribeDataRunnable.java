/*
 * When run, asks the DataManageService singleton to send a device query, on whatever thread
 * executes the runnable.
 */
package com.tornenex.tracker;

import com.tornenex.tracker.datamanager.DataManageService;

final class SubscribeDataRunnable implements Runnable {
	final SubscribeActivity activity;

	SubscribeDataRunnable(final SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		DataManageService.getInstance().sendDeviceQuery();
	}
}
