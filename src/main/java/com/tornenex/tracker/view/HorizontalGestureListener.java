/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling are passed to the
 * list's own handlers. Scroll adds the drag distance to the list's nextX under the list's lock and
 * then requests a layout. Long press and confirmed single tap hit-test each visible child in
 * screen coordinates and report its adapter position as leftViewIndex + 1 + child index, so
 * leftViewIndex is the item just before the first visible child.
 */
package com.tornenex.tracker.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalGestureListener extends
        GestureDetector.SimpleOnGestureListener {
    final HorizontalListView list;

    HorizontalGestureListener(HorizontalListView listView) {
        list = listView;
    }

    public final boolean onDown(MotionEvent e) {
        return list.handleDown();
    }

    /**
     * Compares raw screen coordinates with the child's on-screen bounds, so the test does not
     * depend on the list's scroll offset or where it sits in its parent.
     */
    private static boolean isViewTouched(MotionEvent event, View child) {
        Rect viewRect = new Rect();
        int[] childPosition = new int[2];
        child.getLocationOnScreen(childPosition);
        int left = childPosition[0];
        int right = left + child.getWidth();
        int top = childPosition[1];
        int bottom = top + child.getHeight();
        viewRect.set(left, top, right, bottom);
        return viewRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2,
                                 float velocityX, float velocityY) {
        return list.handleFling(velocityX);
    }

    public final void onLongPress(MotionEvent e) {
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = list.getChildAt(i);
            if (isViewTouched(e, child)) {
                if (list.onItemLongClickListener != null) {
                    list.onItemLongClickListener
                            .onItemLongClick(list, child, list.leftViewIndex + 1 + i,
                                    list.adapter.getItemId(i + (list.leftViewIndex + 1)));
                }
                // Stops at the first child hit, so only one item is ever reported per press.
                return;
            }
        }
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {
        // Holding the list's monitor keeps this update of nextX from interleaving with other code
        // that locks the list.
        synchronized (list) {
            // GestureDetector gives distanceX as previous x minus current x, so dragging the
            // finger left increases nextX.
            list.nextX += (int) distanceX;
        }
        list.requestLayout();

        return true;
    }

    public final boolean onSingleTapConfirmed(MotionEvent e) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (isViewTouched(e, child)) {
                if (list.onItemClickListener != null) {
                    list.onItemClickListener.onItemClick(list, child, list.leftViewIndex + 1 + i,
                            list.adapter.getItemId(list.leftViewIndex + 1 + i));
                }
                if (list.onItemSelectedListener != null) {
                    list.onItemSelectedListener.onItemSelected(list, child, list.leftViewIndex + 1 + i,
                            list.adapter.getItemId(list.leftViewIndex + 1 + i));
                }
                break;
            }
        }
        // Returns true even when no child was hit, so the tap is consumed either way.
        return true;
    }
}
