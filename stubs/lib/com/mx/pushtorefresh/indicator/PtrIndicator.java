// Stand-in for the pull-to-refresh library: the pull position of a PtrFrameLayout (pixels the content is pulled down).
package com.mx.pushtorefresh.indicator;

public class PtrIndicator {
    private int currentPos;
    private int headerHeight;

    public void setCurrentPos(int pos) {
        currentPos = pos;
    }

    public int getCurrentPosY() {
        return currentPos;
    }


    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /** A release pulled at least the header's height starts the refresh. */
    public int getOffsetToRefresh() {
        return headerHeight;
    }

    public float getPercent(int pos) {
        return headerHeight == 0 ? 0 : pos / (float) headerHeight;
    }
}
