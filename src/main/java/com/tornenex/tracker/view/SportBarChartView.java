/*
 * Draws bar charts. For each series in dataSeries it draws one bar per label, with heights scaled
 * against maxValue, and writes the label under each bar. It then draws one baseline across the
 * plot. onDraw recomputes plotWidth and plotHeight from screenWidth, viewHeight and bottomMargin
 * before any series is drawn, because drawBarSeries sizes the bars from them. drawBarSeries also
 * picks text size and offsets from screenWidth on each call.
 */
package com.tornenex.tracker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tornenex.tracker.util.IntArrayHolder;

import java.util.ArrayList;

public class SportBarChartView extends View {
	private int plotHeight;
	private int plotWidth;
	private int paddingTop = 8;
	private int marginLeft = 15;
	private int screenWidth = 0;
	private int viewHeight = 0;
	private int bottomMargin = 0;
	private ArrayList dataSeries;
	private int maxValue = 1;
	private int labelOffset = 0;
	private String[] labels;
	private int barTopOffset = 0;
	private int gapWidth = 0;
	private int barWidth = 0;

	private int columnCount = 0;
	private int spareCount = 0;
	private int seriesCount = 0;

	public SportBarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SportBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void drawBarSeries(Canvas canvas, IntArrayHolder series) {
		Paint axisPainter = new Paint();
		axisPainter.setColor(Color.GREEN);
		axisPainter.setStrokeWidth(2);
		axisPainter.setTextSize(20);
		axisPainter.setAntiAlias(true);
		int[] values = series.values;
		Paint labelPainter = new Paint();
		labelPainter.setColor(Color.BLACK);
		labelPainter.setTextSize(18);
		labelPainter.setAntiAlias(true);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		paint.setColor(Color.BLUE);
		// Only widths of exactly 480, exactly 720 or above 720 change the sizes. Any other width
		// keeps text size 18 and whatever barTopOffset and labelOffset the previous call left, 0
		// at first.
		if (screenWidth == 480) {
			labelPainter.setTextSize(16);
			barTopOffset = 10 * 2;
			labelOffset = 20;
		} else if (screenWidth == 720) {
			labelPainter.setTextSize(24);
			barTopOffset = 15 * 2;
			labelOffset = 24;
		} else if (screenWidth > 720) {
			labelPainter.setTextSize(26);
			barTopOffset = 20 * 2;
			labelOffset = 26;
		}
		// Each column gets 1/columnCount of the plot width minus twice barTopOffset. The bar is
		// two thirds of that, dividing before multiplying, and the gap is half the bar. For
		// example, plotWidth 690, barTopOffset 30 and columnCount 7 give 630/7 = 90, so the bar is
		// 60 and the gap 30.
		barWidth = (plotWidth - (barTopOffset * 2)) / columnCount / 3 * 2;
		gapWidth = barWidth / 2;
		// values must hold at least labels.length entries, because each label indexes the same
		// position in values.
		for (int i = 0; i < labels.length; i++) {
			// Bars start gapWidth/2 in from marginLeft and are spaced barWidth + gapWidth apart.
			// The top is plotHeight - plotHeight*value/maxValue in integer math: plotHeight 300,
			// value 50 and maxValue 100 give 150. The bottom stops labelOffset above plotHeight,
			// leaving room for the label.
			canvas.drawRect(marginLeft + gapWidth / 2 + (barWidth + gapWidth)
					* i, plotHeight - plotHeight * values[i] / maxValue,
					marginLeft + gapWidth / 2 + (barWidth + gapWidth) * i
							+ barWidth, plotHeight - labelOffset, paint);

			// Each label's baseline sits at plotHeight and its x is the slot's left edge, without
			// the half-gap inset the bar has.
			canvas.drawText(labels[i], marginLeft + (barWidth + gapWidth) * i,
					plotHeight, labelPainter);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		plotWidth = screenWidth - marginLeft * 2;
		// Half of the height left after bottomMargin and a fixed 60 pixels; for example,
		// viewHeight 800 and bottomMargin 0 give 370.
		plotHeight = (viewHeight - bottomMargin - 60) / 2;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(3);
		for (int i = 0; i < seriesCount; i++) {
			IntArrayHolder series = (IntArrayHolder) dataSeries.get(i);
			drawBarSeries(canvas, series);
		}
		if (canvas != null) {
			// Drawn after the bars, at the y where bar bottoms end, using labelOffset from the
			// last series drawn (0 if there were no series). It spans from x 0 to the plot's right
			// edge.
			canvas.drawLine(0, plotHeight - labelOffset, plotWidth + marginLeft,
					plotHeight - labelOffset, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
