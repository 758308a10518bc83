/*
 * Background task that the tracker receiver starts when a token check fails. It sends a setting
 * request with the device's IMEI, index and role index through the shared data service.
 */
package com.tornenex.tracker;

import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.datamanager.DataManageService;

/**
 * Internal use.
 */
final class TokenUpdateTask implements Runnable {
	
	final TrackerBroadcastReceiver receiver;
	
	private final Buddy device;
	
	TokenUpdateTask(TrackerBroadcastReceiver receiver, Buddy device) {
		this.receiver = receiver;
		this.device = device;
	}
	
	@Override
	public final void run() {
		DataManageService.getInstance().sendSettingRequest(device.getImei(),
				device.getIndex(), device.getRoleIndex());
	}
	
}
