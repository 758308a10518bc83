/*
 * Shows a ripple while a scan runs. setAnimating owns the only Timer, which runs
 * AnimationRefreshTask every 800 ms. addRing and onAnimationMessage are package-private, within
 * reach of AnimationHandler and the other helpers here.
 */
package com.tornenex.tracker.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;

/**
 * The BLE search ripple: while animating, each timer tick (message 1) sends a ring out from the
 * centre that grows and fades; message 2 clears the rings.
 */
public class AnimationFrameLayout extends FrameLayout {
	final Handler handler = new AnimationHandler(this);
	private Timer timer;

	public AnimationFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts or stops the timer that sends the rings. */
	public void setAnimating(boolean animating) {
		// The timer == null check keeps a second true from starting a second Timer.
		if (animating && timer == null) {
			timer = new Timer();
			// With a tick every 800 ms and each ring animating for 2400 ms, about three rings are
			// on screen at once.
			timer.schedule(new AnimationRefreshTask(this), 0L, 800L);
		} else if (!animating) {
			stopAnimation();
		}
	}

	/** The scan's start and end start and stop the ripple. */
	public void setScanning(boolean scanning) {
		setAnimating(scanning);
	}

	public void stopAnimation() {
		if (timer != null) {
			timer.cancel();
			// Clearing the field lets a later setAnimating(true) build a new Timer, since a
			// cancelled Timer accepts no more tasks.
			timer = null;
		}
		handler.sendEmptyMessage(2);
	}

	/** One tick: a new ring that hides itself when its animation ends. */
	void addRing() {
		// Walks backward so removeViewAt does not shift the children still to be checked.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getVisibility() == GONE) {
				removeViewAt(i);
			}
		}
		GradientDrawable ring = new GradientDrawable();
		ring.setShape(GradientDrawable.OVAL);
		ring.setStroke(4, 0xFF2E9BE6);
		ImageView ringView = new ImageView(getContext());
		ringView.setImageDrawable(ring);
		// The ring starts at a third of the smaller side and scales by 3 around its own centre, so
		// in a 600 by 900 view it grows from 200 to 600 px.
		int size = Math.min(getWidth(), getHeight()) / 3;
		addView(ringView, new LayoutParams(size, size, Gravity.CENTER));
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(new ScaleAnimation(1f, 3f, 1f, 3f, size / 2f, size / 2f));
		animation.addAnimation(new AlphaAnimation(1f, 0f));
		animation.setDuration(2400L);
		animation.setAnimationListener(new ImageHideListener(this, ringView));
		ringView.startAnimation(animation);
	}

	/** Removes the rings. */
	void onAnimationMessage() {
		removeAllViews();
	}
}
