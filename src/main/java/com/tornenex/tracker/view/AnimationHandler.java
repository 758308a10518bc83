/*
 * Receives messages on the thread whose looper this handler was created on and routes them to the
 * layout: code 1 adds a ring, code 2 forwards an animation message, and other codes are ignored.
 */
package com.tornenex.tracker.view;

import android.os.Handler;
import android.os.Message;

final class AnimationHandler extends Handler {
	final AnimationFrameLayout animationLayout;
	
	AnimationHandler(AnimationFrameLayout animationframelayout) {
		super();
		animationLayout = animationframelayout;
	}
	
	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		default:
			break;

		case 1:
			animationLayout.addRing();
			break;
			
		case 2:
			animationLayout.onAnimationMessage();
			break;
		}
	}
}
