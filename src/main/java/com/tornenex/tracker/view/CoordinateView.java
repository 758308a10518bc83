/*
 * Draws a white line chart. onSizeChanged sets chartWidth and chartHeight, and setData stores
 * labels, values and the largest value as valueScale. onDraw then paints the axes, arrow heads and
 * title, followed by the value bars with connecting lines and the labels under them. Every
 * position is in pixels, built from the margin fields and those two sizes.
 */
package com.tornenex.tracker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Display steps view
 */
public class CoordinateView extends View {

	/**
	 * Scale of y-axis
	 */
	private int valueScale = 1;
	private int tickLength = 8;
	private int marginLeft = 60;
	private int marginRight = 60;
	private int marginBottom = 10;
	private int marginTop = 30;
	private int axisTextSize = 25;
	private int labelTextSize = 18;
	/**
	 * Raw lists: labels must hold Strings and values Integers, or the casts in drawLabels,
	 * drawValueLine and setData throw ClassCastException.
	 */
	private ArrayList labels = new ArrayList();
	private int chartWidth;
	private int chartHeight;
	private ArrayList values = new ArrayList<Integer>();
	private String title = "步数";

	public CoordinateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CoordinateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * title is drawn at the top of the y axis.
	 */
	public CoordinateView(Context context, String title) {
		super(context);
		this.title = title;
		labels = new ArrayList();
	}

	/**
	 * Shows one point per value, labelled below the x axis. The largest value reaches the top.
	 */
	public void setData(List labels, List values) {
		// Both lists are copied, so later changes to the caller's lists do not reach the chart
		// until setData runs again.
		this.labels = new ArrayList(labels);
		this.values = new ArrayList(values);
		// Starting from 1 keeps the divisor positive when values is empty, zero or negative;
		// values 200 and 500 give 500.
		valueScale = 1;
		for (Object value : values) {
			valueScale = Math.max(valueScale, (Integer) value);
		}
		invalidate();
	}

	/**
	 * Draw X-axis labels
	 */
	private void drawLabels(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setTextSize(labelTextSize);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < labels.size(); i++) {
			// The y axis is at marginLeft + 60, so labels start 70 px to its right, 20 px left of
			// the matching bar in drawValueLine.
			int baseX = 10 + marginLeft + 60;
			int baseY = chartHeight + 10;
			// Slot width divides by the number of values, not labels, so label i sits under value
			// i; values must be non-empty whenever labels are.
			int xWidth = (chartWidth - marginLeft - marginRight)
					/ values.size();
			// With chartWidth 480 and six values the slots are 60 px, so labels start at x 130,
			// 190, 250 and so on.
			canvas.drawText((String) labels.get(i), baseX + i * xWidth, baseY,
					paint);
		}
	}

	/**
	 * Draw arrow head
	 */
	private static void drawArrowHead(Canvas canvas, Point first, Point second,
			Point third) {
		Path path = new Path();
		path.moveTo(first.x, first.y);
		path.lineTo(second.x, second.y);
		path.lineTo(third.x, third.y);
		path.close();

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);

		canvas.drawPath(path, paint);
	}

	/**
	 * Draw sport value line
	 */
	private void drawValueLine(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		for (int i = 0; i < values.size(); i++) {
			// First bar sits 30 px right of the y axis. With marginLeft 60, the axis is at x=120
			// and the first bar at x=150.
			int baseX = marginLeft + 70 + 20;
			// Same y as the x-axis line in onDraw, so every bar starts on the axis.
			int baseY = chartHeight - tickLength - 2;
			// With chartWidth 480 and six values, (480 - 60 - 60) / 6 = 60, so bars stand at x
			// 150, 210 and on to 450; integer division drops any remainder.
			int xWidth = (chartWidth - marginLeft - marginRight)
					/ values.size();

			// Bar height is value * chartHeight / valueScale in integer math, multiplied first.
			// For example, 500 * 400 / 1000 = 200 px. setData makes valueScale the largest value,
			// which reaches the top.
			canvas.drawLine(baseX + i * xWidth, baseY, baseX + i * xWidth, baseY
					- ((Integer) values.get(i)) * chartHeight / valueScale,
					paint);
			// Joins the top of the previous bar to this one; the first value has no predecessor.
			if (i > 0) {
				canvas.drawLine(baseX + (i - 1) * xWidth, baseY
						- ((Integer) values.get(i - 1)) * chartHeight
						/ valueScale, baseX + i * xWidth, baseY
						- ((Integer) values.get(i)) * chartHeight / valueScale,
						paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each arrow head is 2 * arrowWidth = 20 px across and 30 px along its axis with these
		// values.
		int arrowHeight = 20;
		int arrowWidth = 10;
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setTextSize(axisTextSize);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		

		if (canvas != null) {
			// With a 600 by 440 view, the x axis below runs at y 390 from x 40 to 540, and the y
			// axis at x 120 from y 430 up to 10.
			canvas.drawColor(Color.TRANSPARENT);

			// X axis
			canvas.drawLine(marginLeft - arrowHeight, chartHeight
					- tickLength - 2, chartWidth + marginLeft, chartHeight
					- tickLength - 2, paint);
			// Y axis
			canvas.drawLine(marginLeft + 60,
					chartHeight + marginBottom + arrowHeight, marginLeft
							+ 60, marginBottom, paint);
			// For that view the title sits at (50, 30). The x arrow tip is at (550, 390) with its
			// base at x 520. The y arrow tip is at (120, 0), on the top edge.
			canvas.drawText(title, marginLeft - 10, marginBottom
					+ arrowHeight, paint);
			// X axis arrow
			drawArrowHead(canvas, new Point(chartWidth + marginLeft
					+ arrowHeight / 2, chartHeight - tickLength - 2), new Point(
					chartWidth + marginLeft - arrowHeight, chartHeight
							- tickLength - 2 - arrowWidth), new Point(chartWidth
					+ marginLeft - arrowHeight, chartHeight
					- tickLength - 2 + arrowWidth));
			// Y axis arrow
			drawArrowHead(canvas, new Point(marginLeft + 60, marginBottom
					+ arrowWidth - arrowHeight),
					new Point(marginLeft + 60 - arrowWidth, marginBottom
							+ arrowWidth + arrowWidth), new Point(marginLeft
							+ 60 + arrowWidth, marginBottom + arrowWidth
							+ arrowWidth));

			// Values are drawn before labels, so label text lies over any line it crosses.
			drawValueLine(canvas);
			drawLabels(canvas);
		}

	}

	/**
	 * Re-calculate the widget size
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Both sizes are 0 until the first size change, so anything drawn earlier collapses.
		chartWidth = w - marginLeft - marginRight;
		// With w 600 and h 440, chartWidth is 600 - 60 - 60 = 480 and chartHeight is 440 - 30 - 10
		// = 400.
		chartHeight = h - marginTop - marginBottom;
		Log.v("test", "mWidth=" + chartWidth);
		super.onSizeChanged(w, h, oldw, oldh);

	};

}
