/*
 * Shows a logo image and posts StartTrackerTask on a handler 1000 ms after creation. startTracker
 * opens TrackerActivity and finishes this screen. Back key downs are swallowed, and the logo
 * bitmap is recycled in onDestroy.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tornenex.tracker.app.AppUtils;

public class TrainsActivity extends Activity {
	private ImageView logoView;
	private Bitmap logoBitmap = null;
	private Handler handler = new Handler();

	void startTracker() {
		Intent intent = new Intent();
		intent.setClass(this, TrackerActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trains_view);
		
		logoView = (ImageView) findViewById(R.id.iv_logo);
		logoBitmap = AppUtils.loadBitmap(this, R.drawable.logo_no_bg);
		logoView.setImageBitmap(logoBitmap);
		// StartTrackerTask runs 1000 ms after creation.
		handler.postDelayed(new StartTrackerTask(this), 1000);
	}
	
	@Override
	protected void onDestroy() {
		// The image is detached before recycle so the view never draws a recycled bitmap.
		logoView.setImageBitmap(null);
		if (logoBitmap != null) {
			logoBitmap.recycle();
			logoBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back key downs return true with no action, so back cannot close this screen; other keys
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() ==  KeyEvent.ACTION_DOWN)) {
	      ret = true;
	    } else {
	      ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}
}
