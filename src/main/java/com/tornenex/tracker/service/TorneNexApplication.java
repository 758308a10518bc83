/*
 * Keeps the app's open activities in a static list. onAuthChanged closes all of them and opens
 * LoginActivity in a new task. Only screens added through registerActivity can be closed by
 * finishAllActivities. onCreate registers AppEventReceiver for the token-error and logout actions.
 */
package com.tornenex.tracker.service;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.tornenex.tracker.LoginActivity;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TorneNexApplication extends Application {
	long lastTokenErrorTime;
	private static List activities; 
	private static BroadcastReceiver activityReceiver; 
	
	/**
	 * Finishes each listed activity that is not already finishing, then empties the list.
	 */
	public static void finishAllActivities() { 
		if (activities != null && activities.size() > 0) {
			int size = activities.size();
			for (int i = 0; i < size; i++) {
				Activity act = (Activity) activities.get(i);
				if(act!=null&&!act.isFinishing()){
					act.finish();
				}
			}
			activities.clear();
		}
	}

	public static void registerActivity(Activity act) { 
		if (activities == null) {
			activities = new ArrayList();
		}
		// Screens closed since the last call are dropped, so the list keeps no dead activities.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity registered = (Activity) activities.get(i);
			if (registered != null && registered.isFinishing()) {
				activities.remove(i);
			}
		}
		activities.add(act);
	}

	/**
	 * When logout is false the cause is a token error, and the login screen gets a "tokenerror"
	 * message extra. FLAG_ACTIVITY_NEW_TASK is needed because an Application context has no
	 * activity task.
	 */
	static void onAuthChanged(TorneNexApplication application, boolean logout) {
		finishAllActivities();
		Log.d(DebugLog.getCallerInfo(), "");
		DebugLog.endLog();
		Intent intent = new Intent(application, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!logout) {
			intent.putExtra("tokenerror",
					"\u60a8\u7684\u5e10\u53f7\u5df2\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55, \u8bf7\u91cd\u65b0\u767b\u5f55");
		}
		application.startActivity(intent);
	}
	
	@Override
	public void onCreate() {
		Log.d(DebugLog.getCallerInfo(), "");
		DebugLog.endLog();
		if (activities == null) {
			activities = new ArrayList();
		}
		AppUtils.clearCache();
		lastTokenErrorTime = 0;
		// Static, so the receiver object is created only once per process.
		if (activityReceiver == null) { 
			activityReceiver = new AppEventReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		//TOKEN失效
		filter.addAction("tokenErrorAction");
		//退出登录
		filter.addAction("logoutAction");
			
		// From API 33 the not-exported flag limits the receiver to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(activityReceiver, filter);
		}
		super.onCreate();
	}

}
