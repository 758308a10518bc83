/*
 * Callback that GetMoreListView runs when the user reaches its last row.
 */
package com.tornenex.tracker.pullrefreshview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
