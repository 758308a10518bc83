/*
 * Start-up screen that shows the logo and app version, starts the push service, and registers
 * SplashTokenReceiver for login and token broadcasts. While AccountManager is not initialized, it
 * restarts DataManageService, shows a loading dialog and schedules a SplashRegisterRunnable 6000
 * ms later. startLogin, retryRegister and enterMainView are static and take the activity
 * explicitly, so the handler, receiver and runnable helpers can drive the screen. The login and
 * register buttons let the user continue by hand. Pressing back twice ends the process.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;
import com.tornenex.tracker.datamanager.DataManageService;
import com.tornenex.tracker.datamanager.TokenClient;
import com.tornenex.tracker.model.ActivityStack;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.app.AppUtils;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance of this screen; the first back press sets it.
	 */
	static Boolean backPressedOnce = false;

	private Button loginButton;
	private Button registerButton;
	private ImageView logoView;
	private Bitmap logoBitmap;

	private Handler handler;
	Context context;
	private TextView versionText;
    
	/**
	 * Counts startLogin calls; only the first one acts.
	 */
	int launchCount = 0;
	/**
	 * Created only when AccountManager is not initialized yet.
	 */
	ScheduledThreadPoolExecutor scheduler;
	/**
	 * Made in the constructor, so it exists before onCreate registers it and onDestroy unregisters
	 * it.
	 */
	private BroadcastReceiver tokenReceiver;

	public SplashActivity() {
		tokenReceiver = new SplashTokenReceiver(this);
	}

	/**
	 * Matches running services by the literal class name string, so the check depends on
	 * DataManageService keeping that fully qualified name.
	 */
	private static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.tornenex.tracker.datamanager.DataManageService"
					.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	// Opens the login screen with a saved number, only on the first call
	static void startLogin(SplashActivity activity) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// Incremented before the test: the first call reaches 1 and proceeds, and a second reaches
		// 2 and is ignored, so LoginActivity is not opened twice.
		activity.launchCount++;
		if (activity.launchCount <= 1) {
			// Prefers the last activated user id with NeedAutoLogin 1, then the secondary prefs'
			// last login id with NeedAutoLogin 0; if neither is a valid mobile number, the splash
			// stays open.
			UserPrefs.getInstance(activity);
			String autoLoginNumber = UserPrefs.getLastActivedUserId();
			if (autoLoginNumber != null && CommonUtils.isValidMobilePhone(autoLoginNumber)) {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("NeedAutoLogin", 1);
				intent.putExtra("number", autoLoginNumber);
				activity.startActivity(intent);
				activity.finish();
			} else {
				UserPrefs.getSecondaryInstance(activity);
				String lastNumber = UserPrefs.getLastLoginUserId();
				if (lastNumber != null && CommonUtils.isValidMobilePhone(lastNumber)) {
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("NeedAutoLogin", 0);
					intent.putExtra("number", lastNumber);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		}
	}

	// Asks for the push token again (SplashHandler message 3)
	static void retryRegister(SplashActivity activity) {
		// Runs the runnable at once on the caller's thread, not through the scheduler.
		new SplashRegisterRunnable(activity).run();
	}

	// Leaves the splash screen once the account data is loaded
	static void enterMainView(SplashActivity activity) {
		// The loading dialog is closed even when no active account exists, and in that case the
		// screen then stays on the splash.
		ProgressDialogManager.getInstance();
		ProgressDialogManager.dismissDialog();
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if (account != null) {
			// An active buddy is chosen before the buddy check; an account without buddies goes to
			// SycBuddyListActivity, and otherwise a success toast is shown and TrainsActivity
			// opens.
			account.chooseActiveBuddy();
			Intent intent = new Intent();
			if (!account.hasBuddies()) {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				intent.setClass(activity, SycBuddyListActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.login_succ),
						Toast.LENGTH_SHORT).show();
				intent.setClass(activity, TrainsActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			UserPrefs.getInstance(this);
			String lastNumber = UserPrefs.getLastLoginUserId();
			Intent intent = new Intent(this, LoginActivity.class);
			// Passes the last login id, which may be null, with no auto-login flag.
			intent.putExtra("number", lastNumber);
			startActivity(intent);
			finish();
		} else if (v == registerButton) {
			// Registration opens above the splash without finishing it.
			Intent intent = new Intent(this, GetRegisterCodeActivity.class);
			startActivity(intent);
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int flags = getIntent().getFlags();
		// When the launch only brings the task to the front, this instance finishes without a
		// layout, so logoView stays null and onDestroy skips the unregister.
		if((flags&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){  
			finish();  
		} else {
		  setContentView(R.layout.login_register_view);
		  versionText = (TextView)findViewById(R.id.splash_version);
		  PackageManager pm =getPackageManager();
		  String app_version = AppUtils.getStringSafe(this, R.string.app_version);
		  PackageInfo packageInfo;
		  try {
		   packageInfo = pm.getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
		   String local_version = packageInfo.versionName;
		   // The "%@" in the version string is replaced by versionName; if the package lookup
		   // fails, the label keeps its layout text.
		   app_version = app_version.replace("%@", local_version);
		   versionText.setText(app_version);
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
		  }
		  TorneNexApplication.registerActivity(this);
  		  context = this.getApplicationContext();
  		 //启动信鸽推送
           Intent intent = new Intent(context,XGPushService.class); 
           context.startService(intent);  
           
           ActivityStack.addActivity(this);
           
          /*
           * 下面部分完成数据的初始化工作
           * 首先启动后台service，如果service已经存在了，则先stopService，再restartService
           * 注册register Token receiver 和定时job
           */
           
          IntentFilter intentFilter = new IntentFilter();
          // The four actions that SplashTokenReceiver handles during start-up.
          intentFilter.addAction("loginSuccessfulAction");
          intentFilter.addAction("registerTokenAction");
          intentFilter.addAction("getTokenSuccessAction");
          intentFilter.addAction("getTokenFailedAction");
          this.registerReceiver(tokenReceiver, intentFilter);
          
          loginButton = (Button) findViewById(R.id.splash_login_btn);
          registerButton = (Button) findViewById(R.id.splash_register_btn);
          logoView = (ImageView) findViewById(R.id.login_iv);
          logoBitmap = AppUtils.loadBitmap(this, R.drawable.logo);
          logoView.setImageBitmap(logoBitmap);
          loginButton.setOnClickListener(this);
          registerButton.setOnClickListener(this);
          if(handler == null){
          	handler = new SplashHandler(this);
          }
          
          // Data start-up runs only while AccountManager is not initialized, so a later launch in
          // the same process skips it.
          if(!AccountManager.getInstance().initialized){
          	scheduler= (ScheduledThreadPoolExecutor)Executors.newScheduledThreadPool(5);
          	Context context = getApplicationContext();
	      	DebugLog.getCallerInfo();
	  		DebugLog.endLog();
	  		// A running DataManageService is stopped and started again, so it always begins fresh
	  		// at launch.
	  		if (!isServiceRunning(context)) {
	  			DebugLog.getCallerInfo();
	  			DebugLog.endLog();
	  			Intent intentDataManageService = new Intent(context, DataManageService.class);
	  			context.startService(intentDataManageService);
	  		} else {
	  			DebugLog.getCallerInfo();
	  			DebugLog.endLog();
	  			Intent intentDataManageService = new Intent(context, DataManageService.class);
	  			context.stopService(intentDataManageService);
	  			context.startService(intentDataManageService);
	  		}
	  		
	  		TokenClient tokenClient = TokenClient.getInstance();
	  		// TokenClient receives this activity as its context.
	  		tokenClient.setContext(this);
	  		
	  		DebugLog.getCallerInfo();
	  		DebugLog.endLog();
	  		// Checked again after the service starts; only when still uninitialized do the 6000
	  		// timeout dialog with SplashErrorCallback and the delayed runnable start.
	  		if(!AccountManager.getInstance().initialized){
	  			DebugLog.getCallerInfo();
	  			DebugLog.endLog();
	  			ProgressDialogManager manager = ProgressDialogManager.getInstance();
				manager.show(
						this,
						getString(R.string.loading_data_prompt_string),
						context.getString(R.string.wait_string), 6000, new SplashErrorCallback(this));
				SplashRegisterRunnable runnable = new SplashRegisterRunnable(this);
				// The runnable runs once, 6000 ms after launch, on a pool of 5 threads.
				scheduler.schedule(runnable, 6000, TimeUnit.MILLISECONDS);
	  		}

          }
          
		}
	}
	
	@Override
	protected void onDestroy(){
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		ProgressDialogManager.getInstance();
		ProgressDialogManager.dismissDialog();
		// The receiver is unregistered only here, which pairs with it being registered only in the
		// onCreate branch that sets logoView.
		if(logoView != null){
			logoView.setImageBitmap(null);
			if(logoBitmap != null){
				// The logo bitmap is recycled after it is detached from the view, so the view
				// never draws a recycled bitmap.
				logoBitmap.recycle();
				logoBitmap = null;
				System.gc();
			}
			this.unregisterReceiver(tokenReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press shows the exit toast and schedules SplashTimerTask 2000 ms
			// later; a press while the flag is still set finishes and calls System.exit(0).
			if(!backPressedOnce){
				backPressedOnce  = true;
				String exitInfo =AppUtils.getStringSafe(this, R.string.pushdown_again_exit);
				Toast toast = Toast.makeText(this,exitInfo, Toast.LENGTH_SHORT);
				toast.show();
				new Timer().schedule(new SplashTimerTask(this), 2000);
			}else{
				finish();
				System.exit(0);
			}
			break;
		}
		// Every key, back included, returns false, so the event is also passed on to default
		// handling.
		return false;
	}
	@Override
	protected void onPause() {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		super.onPause();
		// Reports the pause and resume to XGPushManager after the superclass call.
		XGPushManager.onActivityStoped(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}
	
	
}
