package com.tornenex.tracker;

/**
 * Runnable that moves the given activity on to the tracker.
 */
final class TrainsRefreshTask implements Runnable {
	final TrainsActivity activity;

	TrainsRefreshTask(TrainsActivity trainsactivity) {
		activity = trainsactivity;
	}

	public final void run() {
		activity.startTracker();
	}
}
