/*
 * Passes every scroll callback from the list to checkLoadMore on its GetMoreListView. Each
 * scroll-state change goes to the static onScrollIdle hook, whose body is empty.
 */
package com.tornenex.tracker.pullrefreshview;

import android.widget.AbsListView;

final class GetMoreScrollListener implements AbsListView.OnScrollListener {
    final GetMoreListView listView;

    GetMoreScrollListener(GetMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.checkLoadMore();
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        GetMoreListView.onScrollIdle();
    }
}
