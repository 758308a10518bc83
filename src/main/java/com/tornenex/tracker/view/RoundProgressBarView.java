/*
 * Draws a green stroked arc, 16 pixels wide, that starts at 180 degrees (the left side) and covers
 * sweepAngle degrees. A new Paint is built on every draw.
 */
package com.tornenex.tracker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBarView extends View{
	private int sweepAngle;
	private float strokeWidth = 16.0f;
	private Paint paint;
	private int maxAngle = 360;
	
	public RoundProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public RoundProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(16.0f);
		paint.setColor(Color.GREEN);
		// The 8-pixel inset is half the stroke width, which keeps the stroke inside the view. Both
		// dimensions use the width, so the arc is a circle sized to the view's width regardless of
		// its height.
		RectF oval2 = new RectF(8.0f, 8.0f, getWidth() - 8, getWidth() - 8); // 用于定义的圆弧的形状和大小的界限

		paint.setStyle(Style.STROKE);
		// Canvas angles grow clockwise from the right, so a positive sweep runs from the left side
		// up over the top.
		canvas.drawArc(oval2, 180, sweepAngle, false, paint); // 根据进度画圆弧
	}

}
