/*
 * Drives the tracker activity's two side drawers, which are told apart by the view tags LEFT and
 * RIGHT. Closing the right drawer updates the list button from the unread notification count.
 * Closing the left drawer reads selectedMenuIndex, resets it and posts the matching Open task 50
 * ms later. Opening a drawer broadcasts a refresh action for that side, and sliding shrinks and
 * shifts the main content. After any close, both drawers are locked closed, so the user can't
 * swipe them open until the lock mode changes.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.fragment.MapViewFragment;
import com.tornenex.tracker.model.TrackerDatabase;
import com.tornenex.tracker.util.DebugLog;

/**
 * Drawer listener for the tracker activity's side menus.
 */
final class TrackerDrawerListener implements DrawerLayout.DrawerListener {
	
	final TrackerActivity activity;
	
	TrackerDrawerListener(TrackerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		// Each drawer view needs a non-null tag, because equals is called on the tag itself.
		if (drawerView.getTag().equals("RIGHT")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			TrackerDatabase trackerDatabase = TrackerDatabase
					.getInstance(activity);
			int unreadCount = trackerDatabase
					.countUnreadNotifications(AppUtils.getLoginUser().getUserId());
			// updateListButton gets 0 when unread notifications exist and 1 when there are none.
			if (unreadCount > 0) {
				((MapViewFragment) activity.mapFragment).updateListButton(0);
			} else {
				((MapViewFragment) activity.mapFragment).updateListButton(1);
			}
		} else if (drawerView.getTag().equals("LEFT")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();

			// open the selected menu entry once the drawer has closed
			switch (activity.selectedMenuIndex) {
				// Indexes 10000 and 10001 only reset the selection; an index that matches no case
				// is left as it is.
				case 10000:
					activity.resetSelectedMenuIndex();
					break;
				case 10001:
					activity.resetSelectedMenuIndex();
					break;
				case 10002: {
					activity.resetSelectedMenuIndex();
					// Posted with a delay rather than started inline, so the activity launch runs
					// after this callback has returned.
					new Handler().postDelayed(new OpenHealthListTask(this), 50);
					break;
				}
				case 10003:
					activity.resetSelectedMenuIndex();
					new Handler().postDelayed(new OpenBabyInfoSettingTask(this), 50);
					break;
				case 10004:
					activity.resetSelectedMenuIndex();
					new Handler().postDelayed(new OpenFamilyTask(this), 50);
					break;
				case 10005:
					activity.resetSelectedMenuIndex();
					new Handler().postDelayed(new OpenFunctionTask(this), 50);
					break;
				case 10006:
					activity.resetSelectedMenuIndex();
					new Handler().postDelayed(new OpenBleScanTask(this), 50);
					break;
				case 10007:
					activity.resetSelectedMenuIndex();
					new Handler().postDelayed(new OpenLogoutTask(this), 50);
					break;
				case 10008:
					activity.resetSelectedMenuIndex();
					new Handler().postDelayed(new OpenFenceTask(this), 50);
			}

		}
		activity.drawerLayout.setDrawerLockMode(
				DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		activity.drawerLayout.setDrawerLockMode(
				DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
		if (drawerView.getTag().equals("RIGHT")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			Intent intent = new Intent().setAction("refreshRightFragmentDataAction");
			activity.sendBroadcast(intent);
		} else if (drawerView.getTag().equals("LEFT")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			Intent intent = new Intent().setAction("refreshLeftFragmentDataAction");
			activity.sendBroadcast(intent);
		}
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		View content = activity.drawerLayout.getChildAt(0);
		View menu = drawerView;
		// scale goes from 1 when closed to 0 when open, so the content shrinks from 1.0 to 0.8; at
		// an offset of 0.5, rightScale is 0.9.
		float scale = 1 - slideOffset;
		float rightScale = 0.8f + scale * 0.2f;

		if (drawerView.getTag().equals("LEFT")) {
			 // The left menu grows from 0.7 to 1.0 and fades from alpha 0.6 to 1.0; at an offset
			 // of 0.5, it has scale 0.85 and alpha 0.8.
			 float leftScale = 1.0f - 0.3f * scale;
			
			activity.drawerLayout.setScrimColor(Color.TRANSPARENT);
			ViewHelper.setScaleX(menu, leftScale);
			ViewHelper.setScaleY(menu, leftScale);
			ViewHelper.setAlpha(menu, 0.6f + 0.4f * slideOffset);
			ViewHelper
			.setTranslationX(content, menu.getMeasuredWidth()
					* slideOffset);
			// The pivot sits on the left edge at mid-height, so the content shrinks toward the
			// left as it slides right by the menu width times the offset.
			ViewHelper.setPivotX(content, 0);
			ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
			content.invalidate();
			ViewHelper.setScaleX(content, rightScale);
			ViewHelper.setScaleY(content, rightScale);
		} else {
			// For the right drawer, the content slides left and pivots on its right edge, and the
			// menu itself is not scaled.
			ViewHelper.setTranslationX(content, -menu.getMeasuredWidth() * slideOffset);
			ViewHelper.setPivotX(content, content.getMeasuredWidth());
			ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
			content.invalidate();
			ViewHelper.setScaleX(content, rightScale);
			ViewHelper.setScaleY(content, rightScale);
		}
	}
	
	@Override
	public final void onDrawerStateChanged(int newState) {
		
	}
	
}
