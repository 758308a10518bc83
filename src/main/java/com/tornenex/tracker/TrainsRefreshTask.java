package com.tornenex.tracker;

/**
 * Runnable that refreshes the train list of the given activity each time it runs.
 */
final class TrainsRefreshTask implements Runnable {
	final TrainsActivity activity;

	TrainsRefreshTask(TrainsActivity trainsactivity) {
		activity = trainsactivity;
	}

	public final void run() {
		TrainsActivity.refreshTrains(activity);
	}
}
