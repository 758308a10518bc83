/*
 * Lays out its children side by side horizontally, each at its measured width from the top edge,
 * and scrolls so the child at currentScreen sits at the left edge. Measuring requires EXACTLY
 * specs on both axes and passes the container's own specs unchanged to every child, so each child
 * is as large as the container. After measuring, currentScreen is clamped into the child range,
 * and the scroll offset is the summed width of the children before it.
 */
package com.tornenex.tracker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tornenex.tracker.util.DebugLog;

/**
 * Main screen view container
 * 
 */
public class MainViewsContainer extends ViewGroup  {
	/**
	 * Index of the child scrolled into view; clamped to 0..childCount-1 on every measure.
	 */
	private int currentScreen;

	public MainViewsContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainViewsContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Calculate the offset of the view specific to the X-axis .
	 */
	private int getChildOffset(int screen) {
		// Uses getWidth, the size from the last layout, and counts GONE children as well. For
		// example, screen 2 with children 480 px wide gives 960.
		int offsetX = 0;
		for (int i = 0; i < screen; i++) {
			View child = getChildAt(i);

			offsetX += child.getWidth();
		}
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		return offsetX;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		int currentX = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children take no horizontal space, so later children shift left to close the
			// gap.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();

				child.layout(currentX, 0, currentX + childWidth,
						child.getMeasuredHeight());
				currentX += childWidth;
			}
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// With no children this evaluates to max(0, -1) = 0, and getChildOffset(0) returns 0
		// without reading any child.
		currentScreen = Math.max(0,
				Math.min(currentScreen, getChildCount() - 1));
		int offsetX = getChildOffset(currentScreen);
		scrollTo(offsetX, 0);
	}


}
