/*
 * Runs on the Timer's thread and does not touch views there; it posts message code 1 to the
 * layout's handler so that addRing runs on the handler's thread instead.
 */
package com.tornenex.tracker.view;

import android.os.Message;

import java.util.TimerTask;

final class AnimationRefreshTask extends TimerTask {
	final AnimationFrameLayout animationLayout;
	
	AnimationRefreshTask(AnimationFrameLayout animationframelayout)
	{
		super();
		animationLayout = animationframelayout;
	}

	public final void run()
	{
		Message message = animationLayout.handler.obtainMessage();
        message.what = 1;
        animationLayout.handler.sendMessage(message);
	}
}
