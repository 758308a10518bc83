/*
 * Frame layout that inflates a marker animation layout into itself and keeps a reference to the
 * image view inside it. The markerType argument picks which of two drawables is decoded into
 * markerBitmap: 1 and 2 each select one, and any other value leaves the bitmap null.
 */
package com.tornenex.tracker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;

public class MarkerAnimFrameLayout extends FrameLayout {
	private int markerType = 0;
	private Bitmap markerBitmap = null;
	private int animationDuration = 2000;

	private ImageView markerImage;

	public MarkerAnimFrameLayout(Context context, AttributeSet attrs,
			int markerType) {
		super(context, attrs);

		this.markerType = markerType;
		// Decode failures are caught, including OutOfMemoryError, which triggers a
		// garbage-collection request. In every case the bitmap stays null and inflation below
		// still runs.
		try {
			if (this.markerType == 1) {
				markerBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.cycle__danger_b);
			}else if (this.markerType == 2) {
				markerBitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.cycle__danger_g);
			}
		} catch (Exception e) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing this layout as the root attaches the inflated views to it, and the returned view
		// is this layout, so findViewById searches the newly added children.
		View markerAnimView = inflater.inflate(R.layout.wt_search_device_anima, this);
		markerImage = (ImageView) markerAnimView.findViewById(R.id.marker_anim);
	}
}
