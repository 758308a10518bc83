/*
 * Hosts two fragments in R.id.family_fl and switches between them: the family list at index 0 and
 * the invite screen at index 1. showFragment reuses a fragment found by its tag or creates a new
 * one, replaces the container, adds the transaction to the back stack, and records currentIndex,
 * which onBackPressed reads. onConfirm returns to the list, while showInvite opens the invite
 * screen and passes the IMEI and role. A receiver for two actions is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tornenex.tracker.familyfagment.FamilyActionCallback;
import com.tornenex.tracker.familyfagment.FamilyFragment;
import com.tornenex.tracker.familyfagment.InviteFragment;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.util.DebugLog;

public class FamilyActivity extends BaseActivity implements FamilyActionCallback {
	private Fragment familyFragment = null;
	private BroadcastReceiver receiver = new FamilyReceiver(this);
	Fragment inviteFragment = null;
	/**
	 * These values match the switch cases 0 and 1 in showFragment.
	 */
	int familyIndex = 0;
	int inviteIndex = 1;
	private int currentIndex;

	/**
	 * Any other index still commits a transaction to the back stack, but with no replace, and
	 * leaves currentIndex unchanged.
	 */
	final void showFragment(final int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		switch (index) {
		case 0:{
			familyFragment = fm.findFragmentByTag("mFamilyFragment");
			if (familyFragment==null) {
				familyFragment = new FamilyFragment();
			}
			ts.replace(R.id.family_fl,familyFragment,"mFamilyFragment");
			
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			
			currentIndex = familyIndex;
			break;
		}
		case 1:
			inviteFragment = fm.findFragmentByTag("mInviteFragment");
			if (inviteFragment==null) {
				inviteFragment = new InviteFragment();
			}
			ts.replace(R.id.family_fl,inviteFragment,"mInviteFragment");
			
			currentIndex = inviteIndex;
			break;
		default:
			break;
		}
		// Every call adds a back-stack entry, including a switch back to the list.
		ts.addToBackStack(null);
		ts.commit();
		
		DebugLog.getCallerInfo();
		DebugLog.endLog();
	}
	
	/**
	 * 返回列表界面
	 */
	@Override
	public final void onConfirm() {
		showFragment(familyIndex);
	}
	/**
	 * 显示编辑好友界面
	 */
	public final void showInvite(String imei, int requestRole) {
		showFragment(inviteIndex);
		// The params are set on the fragment object kept in the field after the transaction has
		// been committed.
		if (inviteFragment != null) {
			((InviteFragment) inviteFragment).setRequestParams(imei, requestRole);
		}
	}

	@Override
	public void onBackPressed() {
		// super first handles the back press, then currentIndex decides: from the list the
		// activity finishes, and from the invite screen the list is shown again.
		super.onBackPressed();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		
		if(currentIndex ==0){
			finish();
		}else if(currentIndex == 1){
			showFragment(familyIndex);
		}
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familylist_layout);
		TorneNexApplication.registerActivity(this);	
		
		DebugLog.getCallerInfo();
		DebugLog.endLog();
	
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tracker.action.familyrequestaddAction");
		intentFilter.addAction("addFamilySuccessful");
		registerReceiver(receiver, intentFilter);
		showFragment(familyIndex);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered here to balance the registration in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		DebugLog.getCallerInfo();
		DebugLog.endLog();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
	}

	@Override
	public void onStop() {
		
		super.onStop();
	}
}
