/*
 * Shows every item of a ListAdapter as a child, laid side by side and scrolled by a pixel offset,
 * nextX. Touches go first to the children and then to a GestureDetector whose listener is given
 * this view. A fling starts the Scroller and requests layout. Each onLayout rebuilds the children
 * if the data changed, takes the Scroller's current x, clamps it to 0..maxX and places the
 * children. The Scroller, nextX and maxX are shared between touch handling and layout, which both
 * lock on this view.
 */
package com.tornenex.tracker.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out in one row and scrolls sideways. Every item is a child, so
 * leftViewIndex stays -1 and child i is item i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	int leftViewIndex = -1;
	/**
	 * Scroll offset in pixels, meaning how far the row has moved left; onLayout keeps it within
	 * 0..maxX.
	 */
	int nextX;
	/**
	 * Total child width minus this view's width, never below 0; it is also the fling's upper
	 * bound.
	 */
	private int maxX;
	boolean dataChanged = false;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	OnItemSelectedListener onItemSelectedListener;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private DataSetObserver observer = new HorizontalListObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		// The observer moves from the old adapter to the new one, so only the current adapter's
		// changes reach this view; resetList then clears the old item views.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = listAdapter;
		adapter.registerDataSetObserver(observer);
		resetList();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/** Drops all item views and scrolls back to the start. */
	synchronized void resetList() {
		// Stopping the Scroller keeps a running fling from moving the new list. With no children,
		// the next onLayout sees a count mismatch and builds every item again.
		nextX = 0;
		maxX = 0;
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	/**
	 * Stops any fling at touch-down; true reports the event as handled.
	 */
	boolean handleDown() {
		scroller.forceFinished(true);
		return true;
	}

	boolean handleFling(float velocityX) {
		synchronized (this) {
			// Velocity is negated because a leftward swipe has negative velocityX and must raise
			// nextX. The fling starts at the current offset, may range over 0..maxX and stays at y
			// 0. It runs under the same lock as onLayout, which reads the Scroller.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		// The layout pass this asks for is where the fling's position is read.
		requestLayout();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super runs first so children still get clicks. The detector is called on every event,
		// even ones a child handled, and either result claims the event.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// Items are rebuilt all at once, with no reused views, when the data changed or the child
		// count differs from the adapter's, as after resetList.
		if (dataChanged || getChildCount() != adapter.getCount()) {
			dataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// preventRequestLayout true keeps the add from asking for another layout during
				// this one. Each child is measured at most as large as this view.
				addViewInLayout(child, -1, params, true);
				child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			}
		}
		// computeScrollOffset moves the Scroller to the current time and returns true while a
		// fling runs.
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		maxX = Math.max(0, width - getWidth());
		// Example: three children 200 px wide in a 480 px view give maxX 120. A nextX of 150
		// becomes 120, and the fling stops at the edge.
		if (nextX <= 0 || nextX >= maxX) {
			nextX = Math.max(0, Math.min(nextX, maxX));
			scroller.forceFinished(true);
		}
		// Children go left to right from -nextX; with nextX 120 the first spans -120..80 and the
		// second 80..280.
		int x = -nextX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// While the fling lasts, a HorizontalLayoutRequester for this view is posted, so the
		// fling's next step is handled after this layout pass.
		if (!scroller.isFinished()) {
			post(new HorizontalLayoutRequester(this));
		}
	}
}
