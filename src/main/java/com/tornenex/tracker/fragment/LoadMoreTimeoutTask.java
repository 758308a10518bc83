/*
 * Timer task run 20 seconds after a load-more starts. If loading is still flagged, it clears the
 * flag and posts message 5, the no-more-data toast.
 */
package com.tornenex.tracker.fragment;

import java.util.TimerTask;

final class LoadMoreTimeoutTask extends TimerTask {
	LoadMoreTimeoutTask(MotionListFragment fragment) {
		super();
		this.motionFragment = fragment;
	}

	private final MotionListFragment motionFragment;

	@Override
	public final void run() {
		if (motionFragment.loadingMore) {
			motionFragment.loadingMore = false;
			motionFragment.postMessage(5);
		}
	}
}
