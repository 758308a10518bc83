/*
 * When the timer fires, resets SplashActivity's static backPressedOnce flag to false; this runs on
 * the Timer's own thread.
 */
package com.tornenex.tracker;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	final SplashActivity activity;

	SplashTimerTask(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		SplashActivity.backPressedOnce = false;
	}
}
