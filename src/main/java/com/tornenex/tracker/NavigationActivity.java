/*
 * Turn-by-turn guidance screen on AMapNaviView: onCreate enables voice prompts and starts
 * navigation, the lifecycle callbacks are forwarded to the map view, and onDestroy stops
 * navigation, clears MapViewFragment.fenceModeOn and stops speech. Back asks for confirmation
 * before leaving.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.tornenex.tracker.fragment.MapViewFragment;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.service.TorneNexApplication;

public class NavigationActivity extends Activity implements AMapNaviViewListener {
	private AMapNaviView naviView;
	/**
	 * Always false here, so onCreate starts GPS navigation; true would simulate the route at speed
	 * 100.
	 */
	private boolean emulatorMode=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		TorneNexApplication.registerActivity(this);
		
		NaviVoicePlayer.getInstance(this).enableSpeaking(); ///打开声音播报
		naviView = (AMapNaviView) findViewById(R.id.map_navigation);
		// The map view gets the saved state here and each later lifecycle call through
		// onSaveInstanceState, onPause, onResume and onDestroy below.
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		
	    if(emulatorMode){
	        AMapNavi.getInstance(this).setEmulatorNaviSpeed(100);
			AMapNavi.getInstance(this).startNavi(AMapNavi.EmulatorNaviMode);
		}
	    else{	    	
	    	AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
	    }
	}
	/**
	 * These view callbacks do nothing on this screen.
	 */
	@Override
	public void onNaviSetting() {
	}
	@Override
	public void onNaviMapMode(int naviMode) {
	}

	@Override
	public void onNaviCancel() {
		// Cancelling from the navigation view closes the screen, and onDestroy then stops
		// guidance.
		finish();
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onScanViewButtonClick() {
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		naviView.onSaveInstanceState(outState);
	}
	@Override
	public void onPause() {
		super.onPause();
		naviView.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		naviView.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();		
		// Guidance goes on while the screen is off or covered; it stops when the screen closes.
		AMapNavi.getInstance(this).stopNavi();
		MapViewFragment.fenceModeOn=false;
		NaviVoicePlayer.getInstance(this).stopSpeaking();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this)
			.setTitle(AppUtils.getStringSafe(this, R.string.cue))
			.setMessage(AppUtils.getStringSafe(this, R.string.sure_exit_navigation))
			.setPositiveButton(AppUtils.getStringSafe(this, R.string.ok_string),new NavigationExitListener(this))
			.setNegativeButton(AppUtils.getStringSafe(this, R.string.cancel_string),new NavigationCancelListener(this))
			.create().show();
			// Back only asks; the exit choice finishes the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
