// Stand-in for the pull-to-refresh library: decides whether a pull may refresh, and does the refresh.
package com.mx.pushtorefresh.ptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
