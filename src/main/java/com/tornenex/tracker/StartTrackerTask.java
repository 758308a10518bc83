/*
 * Wraps one TrainsActivity so that its startTracker call can be handed over as a Runnable and run
 * later.
 */
package com.tornenex.tracker;

/**
 * Runnable that moves the given activity on to the tracker.
 */
final class StartTrackerTask implements Runnable {
	final TrainsActivity activity;

	StartTrackerTask(TrainsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.startTracker();
	}
}
