/*
 * Timer task that calls advance() on its CircleProgressView each time it fires, running on the
 * Timer's thread.
 */
package com.tornenex.tracker.view;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
	final CircleProgressView owner;

	ProgressTimerTask(CircleProgressView circleProgressView) {
		owner = circleProgressView;
	}

	@Override
	public final void run() {
		owner.advance();
	}
}
