/*
 * A pull-to-refresh header for PtrFrameLayout. It inflates a windmill image and a title, then
 * reacts to the frame's UI callbacks. While the user drags in the prepare state, the windmill
 * turns by the distance moved, and the title changes whenever the position crosses the frame's
 * refresh offset. Refresh begin starts the spinning animation. Complete clears the image's
 * animation and shows the finished text. Reset restores the normal hint and calls stop.
 */
package com.tornenex.tracker.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.pushtorefresh.indicator.PtrIndicator;
import com.mx.pushtorefresh.ptr.PtrFrameLayout;
import com.mx.pushtorefresh.ptr.PtrUIHandler;
import com.tornenex.tracker.R;

public class WindmillHeader extends FrameLayout implements PtrUIHandler {
    private ViewGroup container;
    private ImageView windmillImage;
    private TextView titleText;
    private LayoutInflater inflater;
    private WindmillDrawable windmillDrawable;

    public WindmillHeader(Context context) {
        this(context, null);
    }

    public WindmillHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindmillHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);
        // Attached to this layout, so the lookups below search this header's children.
        container = (ViewGroup) inflater.inflate(com.tornenex.tracker.R.layout.windmill_header, this, true);
        windmillImage = (ImageView) container.findViewById(com.tornenex.tracker.R.id.iv_windmill);
        titleText = (TextView) container.findViewById(com.tornenex.tracker.R.id.tv_head_title);
        // The image view is the drawable's host, so start() spins the ImageView.
        windmillDrawable = new WindmillDrawable(context, windmillImage);
        windmillImage.setImageDrawable(windmillDrawable);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldPosition, int currentPosition, float oldPercent, float currentPercent) {

        if(isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // The pixel distance moved is used as degrees: dragging from 40 to 52 turns it 12
            // degrees, and moving back gives a negative turn.
            windmillDrawable.rotate(currentPosition-oldPosition);
            invalidate();
        }

        int mOffsetToRefresh = frame.getOffsetToRefresh();
        // With an offset of 120, going from 125 to 118 restores the normal hint, and going from
        // 118 to 125 shows the release text. Both apply only under touch in the prepare state.
        if (currentPosition < mOffsetToRefresh && oldPosition >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                titleText.setText(R.string.header_hint_refresh_normal);
            }
        } else if (currentPosition > mOffsetToRefresh && oldPosition <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                titleText.setText(R.string.unfix_refresh);
            }
        }
    }

    /**
     * Left empty; all position handling is in the other overload.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        titleText.setText(R.string.header_hint_refresh_loading);
        windmillDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Stops the spin directly on the image; the drawable's running flag stays set until
        // onUIReset calls stop.
        windmillImage.clearAnimation();
        titleText.setText(R.string.refresh_finish);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        titleText.setText(R.string.header_hint_refresh_normal);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        titleText.setText(R.string.header_hint_refresh_normal);
        windmillDrawable.stop();
    }
}
