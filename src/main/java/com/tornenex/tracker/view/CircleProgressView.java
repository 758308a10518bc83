/*
 * Draws a gray ring and a green arc that grows clockwise from the top. The constructor starts a
 * Timer that runs ProgressTimerTask every 5 ms after a 300 ms delay. Each run calls advance(),
 * which adds one degree and asks for a redraw. When the sweep passes 3.6 × maxValue degrees, the
 * timer and the task are cancelled and the arc stops growing.
 */
package com.tornenex.tracker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public final class CircleProgressView extends View {

	private float angleStep = 0.0F;
	private int maxValue;
	
	private int radius;
	private float sweepAngle;
	Timer timer;
	TimerTask timerTask;
	private long period = 5;
	
	public CircleProgressView(Context context, int screenWidth, int maxVal) {
		super(context);
		this.maxValue = maxVal;
		// The radius is a quarter of the screen width, so the drawing fills a square half the
		// screen wide; for width 1080, radius is 270 and the ring is centred at (270, 270) with
		// radius 240.
		this.radius = (screenWidth / 4);
		timerTask = new ProgressTimerTask(this);
		timer = new Timer();
		angleStep = 1.0f;
		timer.schedule(this.timerTask, 300L, period);
	}
	
	public final void advance() {
		this.sweepAngle += this.angleStep;
		// Each unit of maxValue is 3.6 degrees. With maxValue 50 the timer stops when the sweep
		// reaches 181; the redraw is skipped then, so the last frame drawn shows 180.
		if (this.sweepAngle > 3.6 * maxValue) {
			timer.cancel();
			timerTask.cancel();
		}
		else {
			// postInvalidate is used because advance runs on the Timer thread, not the UI thread.
			this.postInvalidate();
			return;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
		Paint localPaint = new Paint();
		localPaint.setColor(Color.GRAY);
		localPaint.setStrokeWidth(3.0F);
		localPaint.setAntiAlias(true);
		localPaint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(radius, radius, radius - 30, localPaint);
		Paint localPaint2 = new Paint();
		// The 30 px inset matches the circle's radius - 30, so the arc lies on top of the gray
		// ring.
		RectF localRectF = new RectF(30.0F, 30.0F, radius * 2 - 30, radius * 2 - 30);
		localPaint2.setAntiAlias(true);
		localPaint2.setStrokeWidth(6.0F);
		localPaint2.setColor(Color.GREEN);
		localPaint2.setStyle(Paint.Style.STROKE);
		canvas.drawArc(localRectF, -90.0F, this.sweepAngle, false, localPaint2);
	}

	protected final void onSizeChanged( int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
