/*
 * Animation listener that hides its image view with GONE when an animation ends, so the view no
 * longer takes up layout space. On each repeat it clears the start offset, so only the first run
 * is delayed.
 */
package com.tornenex.tracker.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class ImageHideListener implements Animation.AnimationListener{
	final AnimationFrameLayout animationLayout;
	private ImageView imageView;

	public ImageHideListener(AnimationFrameLayout animationframelayout, ImageView imageview)
	{
		super();
		animationLayout = animationframelayout;
		imageView = imageview;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation)
	{
		imageView.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
		animation.setStartOffset(0L);
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {}
}
