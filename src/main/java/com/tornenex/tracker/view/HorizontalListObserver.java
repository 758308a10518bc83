/*
 * Passes adapter notifications on to the list view. A change sets the view's dataChanged flag
 * while holding the view's lock, and an invalidation resets the list. In both cases the observer
 * then requests a redraw and a new layout.
 */
package com.tornenex.tracker.view;

import android.database.DataSetObserver;

/**
 * Refreshes the HorizontalListView when its adapter's data changes or becomes
 * invalid.
 */
final class HorizontalListObserver extends DataSetObserver {
	final HorizontalListView listView;

	HorizontalListObserver(HorizontalListView horizontalListView) {
		super();
		listView = horizontalListView;
	}

	public final void onChanged() {
		synchronized (listView) {
			listView.dataChanged = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	public final void onInvalidated() {
		listView.resetList();
		listView.invalidate();
		listView.requestLayout();
	}
}
