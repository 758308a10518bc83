// Stand-in for the pull-to-refresh library's layout: a header above one content child. Pulling the content down
// (when the handler allows it) moves both; releasing past the header's height starts the refresh, and
// refreshComplete() ends it and puts the header away again.
package com.mx.pushtorefresh.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mx.pushtorefresh.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    private final PtrIndicator indicator = new PtrIndicator();
    private final int touchSlop;
    private PtrHandler ptrHandler;
    private View header;
    private byte status = PTR_STATUS_INIT;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public int getOffsetToRefresh() {
        return indicator.getOffsetToRefresh();
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        for (int i = 0; i < getChildCount(); i++) measureChild(getChildAt(i), widthSpec, heightSpec);
        if (header != null) indicator.setHeaderHeight(header.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + indicator.getCurrentPosY();
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        View content = getContent();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }

    private boolean canPull(float dy) {
        return dy > touchSlop && status == PTR_STATUS_INIT && ptrHandler != null
                && ptrHandler.checkCanDoRefresh(this, getContent(), header);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPull(ev.getY() - downY)) {
                    status = PTR_STATUS_PREPARE;
                    for (PtrUIHandler h : uiHandlers) h.onUIRefreshPrepare(this);
                }
                // half the finger's travel, as a resistance
                if (status == PTR_STATUS_PREPARE) moveTo((int) ((ev.getY() - downY) / 2), true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status == PTR_STATUS_PREPARE) {
                    if (indicator.getCurrentPosY() >= getOffsetToRefresh()) startRefresh(); else reset();
                }
                break;
        }
        return true;
    }

    public void autoRefresh() {
        if (status != PTR_STATUS_INIT) return;
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshPrepare(this);
        startRefresh();
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        // The content jumps straight to the header's height, so handlers see one position change;
        // the library scrolls it there with an animation.
        moveTo(indicator.getHeaderHeight(), false);
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshBegin(this);
        if (ptrHandler != null) ptrHandler.onRefreshBegin(this);
    }

    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) return;
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : uiHandlers) h.onUIRefreshComplete(this);
        // the header shows its finished state briefly before it is put away
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status == PTR_STATUS_COMPLETE) reset();
            }
        }, 500);
    }

    private void reset() {
        moveTo(0, false);
        status = PTR_STATUS_INIT;
        for (PtrUIHandler h : uiHandlers) h.onUIReset(this);
    }

    private void moveTo(int pos, boolean underTouch) {
        int old = indicator.getCurrentPosY();
        pos = Math.max(0, pos);
        if (pos == old) return;
        indicator.setCurrentPos(pos);
        if (header != null) header.offsetTopAndBottom(pos - old);
        if (getContent() != null) getContent().offsetTopAndBottom(pos - old);
        invalidate();
        for (PtrUIHandler h : uiHandlers) {
            h.onUIPositionChange(this, underTouch, status, indicator);
            h.onUIPositionChange(this, underTouch, status, old, pos, indicator.getPercent(old), indicator.getPercent(pos));
        }
    }
}
