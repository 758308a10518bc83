/*
 * A ListView that adds a footer with a spinner and a title, and asks a listener for more rows when
 * the user scrolls to the end. Every scroll callback, delivered through GetMoreScrollListener,
 * runs checkLoadMore. The loading flag blocks new requests until the owner calls setLoadFinished.
 * The footer, and so the last-row test, exists only after setOnLoadMoreListener has been called.
 */
package com.tornenex.tracker.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornenex.tracker.R;

public class GetMoreListView extends ListView {
    private boolean footerAdded;
    private OnLoadMoreListener loadMoreListener;
    private boolean hasMore = true;
    /**
     * Counts consecutive scroll callbacks that found the last row visible; a load fires only when
     * it equals 1, so staying at the bottom (count 2, 3, ...) does not fire again.
     */
    private int bottomScrollCount = 0;
    /**
     * True from a fired load until setLoadFinished, which must be called or no later load can
     * fire.
     */
    private boolean loading = false;
    private TextView footerTitle;
    private ProgressBar footerProgress;
    private View footerView;
    private LayoutInflater inflater;

    public GetMoreListView(Context context) {
        this(context, null);
    }

    public GetMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        // Inflated without attaching, so it joins the list only through addFooterView.
        footerView = inflater.inflate(com.tornenex.tracker.R.layout.get_more_list_view_foot, this, false);
        footerTitle = (TextView) footerView.findViewById(com.tornenex.tracker.R.id.tv_foot_title);
        footerProgress = (ProgressBar) footerView.findViewById(com.tornenex.tracker.R.id.pb_foot_refreshing);
        setOnScrollListener(new GetMoreScrollListener(this));
    }

    public static void onScrollIdle() {
    }

    public final void setLoadFinished() {
        loading = false;
        footerProgress.setVisibility(View.GONE);
        footerTitle.setText(R.string.load_finish);
    }

    /**
     * The footer is added at most once, however often a listener is set.
     */
    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if(!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
    }

    /**
     * Positive dx asks whether the list can move toward its end: true if rows exist past the
     * visible children or the last child extends below the padded bottom. Otherwise it asks about
     * the start: true if the first visible position is above 0 or the first child sits above the
     * top padding. Example: 10 items, 6 children from position 3 gives 3 + 6 = 9 < 10, so true.
     * Returns false with no children.
     */
    public final boolean canScroll(int dx) {
        boolean ret = false;
        int childNum = getChildCount();
        if (childNum == 0) {
            return ret;
        }
        int firstPos = getFirstVisiblePosition();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int count = getAdapter().getCount();

        if (dx > 0) {
            int bottom = getChildAt(childNum - 1).getBottom();
            if (childNum + firstPos < count || bottom > getHeight() - paddingBottom) {
                ret = true;
            }
        } else {
            int top = getChildAt(0).getTop();
            if (firstPos > 0 || top < paddingTop) {
                ret = true;
            }
        }
        return ret;
    }

    public final void checkLoadMore() {
        if (getAdapter() == null) {
            return;
        }
        // With a footer added, ListView.getAdapter returns the wrapping adapter, so the count
        // includes the footer and the last position is the footer row itself.
        if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
            bottomScrollCount++;
        } else {
            bottomScrollCount = 0;
        }
        // Fires only with a footer and a listener, when not already loading and more is expected,
        // and when the content is taller than the view (it can scroll at least one way). The last
        // row must also be visible, and this must be the first callback at the bottom.
        boolean loadMore = footerView == null ? false
                : loadMoreListener == null ? false
                : loading ? false
                : !hasMore ? false
                : getAdapter() == null ? false
                : !canScroll(1) && !canScroll(-1) ? false
                : getLastVisiblePosition() != getAdapter().getCount() - 1 ? false
                : bottomScrollCount != 1 ? false : true;
        if (loadMore) {
            // The flag is set before the listener runs, so scroll callbacks raised during the load
            // cannot fire it again.
            loading = true;
            footerProgress.setVisibility(View.VISIBLE);
            footerTitle.setText(R.string.loading_data_prompt_string);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }
}
