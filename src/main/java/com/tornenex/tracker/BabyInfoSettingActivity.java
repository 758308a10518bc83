/*
 * Hosts two fragment pages in the R.id.baby_info container: the baby settings page (index 0) and
 * the scan page (index 1). showPage switches between them. Navigation broadcasts go to
 * BabyInfoSettingReceiver, which is registered in onCreate and unregistered in onDestroy. Back on
 * the scan page returns to the settings page, and back on the settings page finishes the activity.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.tornenex.tracker.babyinfofragment.BabySetFragment;
import com.tornenex.tracker.babyinfofragment.BabyZbarFragment;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.util.DebugLog;

public class BabyInfoSettingActivity extends BaseActivity  {

	private int currentPage = 0;
	private Fragment babySetFragment = null;
	private Fragment babyZbarFragment = null;

	/**
	 * These values match showPage's case labels 0 and 1 and are the values currentPage holds.
	 */
	int infoPage = 0, zbarPage = 1;

	/** 广播接收器 */
	private BroadcastReceiver navigationReceiver = new BabyInfoSettingReceiver(this);

	/**
	 * A fragment already attached under its tag is reused instead of being created again. An
	 * unknown index still commits an empty transaction and leaves currentPage unchanged.
	 */
	final void showPage(int currentIndex) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		switch (currentIndex) {
		case 0:
			babySetFragment = fragmentManager.findFragmentByTag("mBabySetFragment");
			if (babySetFragment == null) {
				babySetFragment = new BabySetFragment();
				
			}
			transaction.replace(R.id.baby_info, babySetFragment, "mBabySetFragment");
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			currentPage = infoPage;
			break;

		case 1:
			babyZbarFragment = fragmentManager
					.findFragmentByTag("mBabyZbarFragment");
			if (babyZbarFragment == null) {
				babyZbarFragment = new BabyZbarFragment();
				
			}
			transaction.replace(R.id.baby_info, babyZbarFragment,
					"mBabyZbarFragment");
			currentPage = zbarPage;
			break;

		default:
			break;
		}

		// onBackPressed does not pop this back stack; it calls showPage or finish itself.
		transaction.addToBackStack(null);
		// This commit does not throw if it runs after the activity's state has been saved, for
		// example from a broadcast that arrives late.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baby);
		TorneNexApplication.registerActivity(this);
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		IntentFilter navigationFilter = new IntentFilter();
		navigationFilter.addAction("tracker.action.movetobabyinfo");
		navigationFilter.addAction("tracker.action.movetobabyset");
		navigationFilter.addAction("tracker.action.movetobabyzbar");
		navigationFilter.addAction("tracker.action.movetobabyinfosetting");
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity, including while it is paused.
		registerReceiver(navigationReceiver, navigationFilter);
		showPage(infoPage);
	}
	
	@Override
	public void onBackPressed() {
		if(currentPage == infoPage) {
			finish();
		}
		else if(currentPage == zbarPage) {
			showPage(infoPage);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		unregisterReceiver(navigationReceiver);
	}

}
