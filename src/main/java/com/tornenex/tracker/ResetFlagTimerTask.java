/*
 * Timer task that clears TrackerActivity's static exitPending flag when it fires; the stored
 * activity is not used.
 */
package com.tornenex.tracker;

import java.util.TimerTask;

/**
 * Internal use.
 */
final class ResetFlagTimerTask extends TimerTask {
	
	final TrackerActivity activity;
	
	ResetFlagTimerTask(TrackerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		TrackerActivity.exitPending = false;
	}

}
