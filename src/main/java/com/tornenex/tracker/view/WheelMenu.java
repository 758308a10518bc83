package com.tornenex.tracker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tornenex.tracker.util.DebugLog;

public class WheelMenu extends ImageView {
	int currentIndex;
	double rotationAngle;
	int spinCount;
	WheelMenuListener selectionListener;
	int viewHeight, viewWidth, offsetX;
	int spinStep;
	boolean rotatable = true;
	private Bitmap sourceBitmap;
	private Bitmap scaledBitmap;
	private Matrix matrix;
	private Context context;

	public WheelMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setScaleType(ImageView.ScaleType.MATRIX);
		// The wheel is drawn from the image the layout gives it (android:src).
		sourceBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		currentIndex = 0;
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		this.setOnTouchListener(new WheelTouchListener(this));
	}

	/**
	 * Angle in degrees of a touch point around the view center, counted
	 * counter-clockwise from the positive x-axis (0..360).
	 */
	static double getTouchAngle(WheelMenu menu, double xTouch, double yTouch) {
		// Screen y grows downward, so y is flipped to make angles counter-clockwise.
		double x = xTouch - menu.viewWidth / 2.0;
		double y = menu.viewHeight - yTouch - menu.viewHeight / 2.0;
		double angle;
		// quadrant of the point relative to the center
		switch (x >= 0.0 ? (y >= 0.0 ? 1 : 4) : (y >= 0.0 ? 2 : 3)) {
		case 2:
			angle = 180.0 - Math.asin(y / Math.hypot(x, y)) * 180.0 / Math.PI;
			break;
		case 3:
			angle = Math.asin(y / Math.hypot(x, y)) * -1.0 * 180.0 / Math.PI + 180.0;
			break;
		case 4:
			angle = Math.asin(y / Math.hypot(x, y)) * 180.0 / Math.PI + 360.0;
			break;
		default:
			angle = Math.asin(y / Math.hypot(x, y)) * 180.0 / Math.PI;
			break;
		}
		return angle;
	}

	public final void rotateBy(float degrees) {
		// Rotation pivots on the view center. rotationAngle accumulates without wrapping at 360.
		matrix.postRotate(degrees, viewWidth / 2, viewHeight / 2);
		setImageMatrix(matrix);
		rotationAngle += degrees;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// Only the first non-zero size sets up scaling; later size changes are ignored.
		if (viewHeight == 0 || viewWidth == 0) {
			viewHeight = h;
			viewWidth = w;
			Matrix scale = new Matrix();
			// screen size /spin's size
			float scaleX = Math.min(viewWidth, viewHeight) / (float) sourceBitmap.getWidth();
			float scaleY = Math.min(viewWidth, viewHeight) / (float) sourceBitmap.getHeight();

			scale.postScale(scaleX, scaleY);
			scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
					sourceBitmap.getWidth(), sourceBitmap.getHeight(), scale,
					false);

			// to center
			float translateX = viewWidth / 2 - scaledBitmap.getWidth() / 2;
			float translateY = viewHeight / 2 - scaledBitmap.getHeight() / 2;
			// The centering translate is posted to the same matrix that rotateBy later rotates
			// around the center.
			matrix.postTranslate(translateX, translateY);

			setImageBitmap(scaledBitmap);
			setImageMatrix(matrix);
		}
	}

}
