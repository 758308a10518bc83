/*
 * Holds points reported from the decode thread and paints them on the next draw, along with the
 * fixed viewfinder frame.
 */
package com.tornenex.tracker.qrcodescanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: the area outside a centred square is dimmed, the square gets a
 * border, and the points the decoder found since the last draw are dots, at their frame
 * coordinates.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared between the decode thread, which adds points, and the UI thread, which draws and
     * clears them; both methods synchronize on this view.
     */
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    /** Called from the decode thread. */
    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
        // Uses postInvalidate rather than invalidate, because this runs off the UI thread.
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square is two thirds of the shorter side and centred: a 1080 by 1920 view gives size
        // 720, left 180 and top 600.
        int size = Math.min(width, height) * 2 / 3;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // The four rectangles cover the areas above, left of, right of and below the square,
        // leaving the square itself undimmed.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + size, paint);
        canvas.drawRect(left + size, top, width, top + size, paint);
        canvas.drawRect(0, top + size, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF00FF00);
        canvas.drawRect(left, top, left + size, top + size, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xC0FFFF00);
        for (ResultPoint point : possibleResultPoints) {
            canvas.drawCircle(point.getX(), point.getY(), 6, paint);
        }
        // Cleared after drawing, so each point shows only until the next redraw.
        possibleResultPoints.clear();
    }
}
