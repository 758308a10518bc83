/*
 * Runnable that starts the fragment's pull-to-refresh; onCreateView posts it 100 ms after building
 * the view.
 */
package com.tornenex.tracker.fragment;

final class AutoRefreshTask implements Runnable {
	AutoRefreshTask(MotionListFragment fragment) {
		this.motionFragment = fragment;
	}

	private final MotionListFragment motionFragment;

	@Override
	public final void run() {
		motionFragment.ptrLayout.autoRefresh();
	}
}
