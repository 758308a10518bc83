/*
 * Runnable that, when run, calls requestLayout on the HorizontalListView it holds.
 */
package com.tornenex.tracker.view;

final class HorizontalLayoutRequester implements Runnable {
    final HorizontalListView list;

    HorizontalLayoutRequester(HorizontalListView listView) {
        list = listView;
    }

    public final void run() {
        list.requestLayout();
    }
}
