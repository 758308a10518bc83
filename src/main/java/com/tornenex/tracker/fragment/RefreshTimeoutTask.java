/*
 * Timer task run 20 seconds after a refresh starts. If refreshing is still set, it clears it and
 * posts message 3 to stop the header.
 */
package com.tornenex.tracker.fragment;

import java.util.TimerTask;

final class RefreshTimeoutTask extends TimerTask {
	RefreshTimeoutTask(MotionListFragment fragment) {
		super();
		this.motionFragment = fragment;
	}

	private final MotionListFragment motionFragment;

	@Override
	public final void run() {
		if (motionFragment.refreshing) {
			motionFragment.refreshing = false;
			motionFragment.postMessage(3);
		}
	}
}
