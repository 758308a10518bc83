package com.tornenex.tracker.widget.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * TextView badge that wraps its target in a new FrameLayout and overlays itself at a corner or the
 * center. With a target it stays hidden until show() is called.
 */
public class BadgeView extends TextView {
	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;
	private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#FFFF0000");
	private Context context;
	private View target;
	private int badgePosition;
	private int horizontalOffset;
	private int verticalOffset;
	private int badgeColor;
	private boolean badgeVisible;
	/**
	 * These are static, so every BadgeView shares them, and each new instance's init replaces
	 * both.
	 */
	private static Animation showAnimation, hideAnimation;
	private int tabIndex;
	private ShapeDrawable backgroundDrawable;

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	/**
	 * Constructor -
	 * <p/>
	 * create a new BadgeView instance attached to a target
	 *
	 * @param context     context for this view
	 * @param attrs       attributes
	 * @param defStyle    style attributes
	 * @param target      the View to attach the badge to
	 */
	private BadgeView(Context context, AttributeSet attrs, int defStyle,
					  View target) {
		super(context, attrs, defStyle);
		init(context, target);
	}

	/**
	 * Constructor -
	 * <p/>
	 * create a new BadgeView instance attached to a target
	 *
	 * @param context     context for this view
	 * @param target      the View to attach the badge to
	 */
	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target);
	}

	/**
	 * initialize view
	 *
	 * @param context context
	 * @param target  target to attach to
	 */
	private void init(Context context, View target) {
		this.context = context;
		// get target - the widget to attach this badge to
		this.target = target;
		tabIndex = 0;
		// apply defaults
		badgePosition = POSITION_TOP_RIGHT;
		horizontalOffset = dpToPx(2);
		verticalOffset = dpToPx(2);
		badgeColor = DEFAULT_BADGE_COLOR;
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(2);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		// set up animation
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(200);
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setDuration(200);

		// set initial state
		badgeVisible = false;
		// With a target, the badge is added GONE into a fresh FrameLayout. Without one, it is
		// shown at once and placed by whoever adds it to a layout.
		if (this.target != null) {
			View palaceTarget = this.target;
			ViewGroup.LayoutParams lp = palaceTarget.getLayoutParams();
			ViewParent parent = palaceTarget.getParent();
			FrameLayout container = new FrameLayout(this.context);
			// For a TabWidget, the badge goes into the tab child at tabIndex (always 0 here), and
			// that child becomes the target. The cast needs that child to be a ViewGroup.
			if (palaceTarget instanceof TabWidget) {
				// set target to the relevant tab child container
				palaceTarget =
						((TabWidget) this.target).getChildTabViewAt(tabIndex);
				this.target = palaceTarget;
				((ViewGroup) palaceTarget).addView(container, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				setVisibility(View.GONE);
				container.addView(this);
			} else if (palaceTarget instanceof LinearLayout) {
				((ViewGroup) palaceTarget).addView(container, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// A LinearLayout target is not replaced. The container is appended as its last
				// child, after the existing children.
				setVisibility(View.GONE);
				container.addView(this);
			} else {
				// replace the target view child with this badgeview
				// so that we can access it later
				ViewGroup badgeContainerParent = (ViewGroup) parent;
				int index = badgeContainerParent.indexOfChild(palaceTarget);
				badgeContainerParent.removeView(palaceTarget);
				badgeContainerParent.addView(container, index, lp);
				container.addView(palaceTarget);
				setVisibility(View.GONE);
				container.addView(this);
				// The parent is redrawn so it shows the swapped-in container.
				badgeContainerParent.invalidate();
			}
		} else {
			show();
		}
	}

	/**
	 * Converts dps to pixels based on DisplayMetrics.
	 *
	 * @param dp The dp to convert to pixels.
	 */
	private int dpToPx(int dp) {
		// The cast truncates. For example, 2dp at density 1.5 gives 3px, but at density 1.33 it
		// gives 2.66, which becomes 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * make the badge visible in the UI
	 */
	public final void show() {
		// A background set by the caller is kept. The rounded drawable is built once and reused,
		// so badgeColor is read only on the first show().
		if (getBackground() == null) {
			if (backgroundDrawable == null) {
				int r = dpToPx(4);
				// These are eight radii, as x/y pairs for each of the four corners, all 4dp.
				float[] outerR = new float[]{r, r, r, r, r, r, r, r};
				RoundRectShape rr = new RoundRectShape(outerR, null, null);
				backgroundDrawable = new ShapeDrawable(rr);
				backgroundDrawable.getPaint().setColor(badgeColor);
			}
			setBackgroundDrawable(backgroundDrawable);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Offsets become margins only on the edges the badge is anchored to, and the center
		// position ignores them. An unlisted position leaves the default gravity in place.
		switch (badgePosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.setMargins(horizontalOffset, verticalOffset, 0, 0);
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp.setMargins(horizontalOffset, 0, 0, verticalOffset);
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				lp.setMargins(0, 0, horizontalOffset, verticalOffset);
				break;
			case POSITION_TOP_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				lp.setMargins(0, verticalOffset, horizontalOffset, 0);
				break;
			case POSITION_CENTER:
				lp.gravity = Gravity.CENTER;
				lp.setMargins(0, 0, 0, 0);
				break;
		}
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		badgeVisible = true;
	}

	/**
	 * Make the badge non-visible in the UI
	 */
	public final void hide() {
		setVisibility(View.GONE);
		badgeVisible = false;
	}

	/**
	 * This reports the show()/hide() flag, not the ancestor-aware visibility that View.isShown()
	 * normally computes.
	 */
	@Override
	public boolean isShown() {
		return badgeVisible;
	}
}
