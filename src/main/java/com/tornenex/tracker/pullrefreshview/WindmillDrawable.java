/*
 * Draws a windmill bitmap through a matrix, so it can be turned in steps with rotate while a pull
 * moves, and spun without stopping with start and stop. The spin is an endless rotate animation
 * run on the host view, not on the drawable. On its first draw the bitmap is centred in the
 * bounds; later rotate calls build up on the same matrix around the bounds centre.
 */
package com.tornenex.tracker.pullrefreshview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.tornenex.tracker.R;

public final class WindmillDrawable extends Drawable implements Animatable {
    private Resources resources;
    private Bitmap windmillBitmap;
    private Matrix matrix;
    /**
     * Centring waits for the first draw, when bounds are set; setTranslate then replaces the
     * matrix, so any rotate made before that first draw is discarded.
     */
    private boolean firstDraw = true;
    private View host;
    private Animation rotateAnimation;
    private boolean running;

    public WindmillDrawable(Context context, View host) {
        resources = context.getResources();
        windmillBitmap = BitmapFactory.decodeResource(resources, com.tornenex.tracker.R.drawable.windmill);
        matrix = new Matrix();
        this.host = host;
        // From 360 to 0 degrees around the host's centre, one full turn every 800 ms at constant
        // speed, repeated with no end.
        rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
    }

    public final void rotate(int degrees) {
        // postRotate adds to the existing transform, so turns add up: rotate(30) twice leaves the
        // bitmap 60 degrees round.
        matrix.postRotate(degrees, getBounds().exactCenterX(), getBounds().exactCenterY());
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        if (firstDraw) {
            firstDraw = false;
            // Integer offsets: bounds 100 wide and a bitmap 60 wide give a left offset of 20.
            matrix.setTranslate((getBounds().width() - windmillBitmap.getWidth()) / 2, (getBounds().height() - windmillBitmap.getHeight()) / 2);
        }
        Paint paint = new Paint();
        canvas.drawBitmap(windmillBitmap, matrix, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        return 0;
    }

    @Override
    public final void start() {
        // The animation moves the whole host view; running only records start and stop calls.
        host.startAnimation(rotateAnimation);
        running = true;
    }

    @Override
    public final void stop() {
        host.clearAnimation();
        running = false;
    }

    @Override
    public final boolean isRunning() {
        return running;
    }
}
