/*
 * Settings screen offering password change and logout. A logout confirmed in the notice dialog
 * goes to LogoutPswConfirmListener; sendLogoutRequest sends the active account's id and password
 * to a LogoutThread along with this activity's LogoutPswHandler, and clearLocalSession removes the
 * account data kept on the device and broadcasts logoutAction. The activity registers itself with
 * TorneNexApplication in onCreate.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.LogoutThread;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;
import com.tornenex.tracker.view.NoticeDialog;

import java.util.ArrayList;

public class LogoutPswActivity extends Activity implements View.OnClickListener
{
	private ImageButton backButton;
	private RelativeLayout modifyPswLayout;
	private RelativeLayout logoutLayout;
	private TextView imeiTextView;
	/**
	 * Package-private so the static helpers can hand it to LogoutThread; it is set once in
	 * onCreate.
	 */
	Handler handler;
	private TextView versionTextView; //app 版本显示
	
	// releases the buddies of the active account and drops the locally kept login data
	static void clearLocalSession(LogoutPswActivity activity)
	{
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if(account != null){
			// Every valid buddy is reset with initDefaults, even when the account has no user id
			// and the rest is skipped.
			ArrayList buddyList = account.getValidBuddies();
			if(buddyList != null && buddyList.size() > 0){
				int size = buddyList.size();
				for(int i = 0; i < size; i++){
					((Buddy) buddyList.get(i)).initDefaults();
				}
			}
			// Only an account with a user id has its data removed: active user, in-memory
			// accounts, stored accounts and the last-active user in UserPrefs; then the progress
			// dialog closes and logoutAction is broadcast.
			if(account.hasUserId()){
				AccountManager.getInstance().clearActiveUser();
				AccountManager.getInstance().resetAccounts();
				AccountManager.getInstance().clearStoredAccounts(activity);
				ProgressDialogManager.getInstance().dismissDialog();
				UserPrefs.getInstance(activity).clearLastActivedUser();
				activity.sendBroadcast(new Intent("logoutAction"));
			}
		}
	}
	
	static void sendLogoutRequest(LogoutPswActivity activity)
	{
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		// An account without a user id is treated like no account, so no request is sent and no
		// progress dialog appears.
		if(account == null || !account.hasUserId()){
			account = null;
		}
		if(account != null){
			// The progress dialog, with LogoutPswErrorListener attached, goes up before the thread
			// starts.
			ProgressDialogManager.getInstance().show(activity, activity.getString(R.string.wait_string), "", 30L, new LogoutPswErrorListener(activity));
			new LogoutThread(account.getUserId(), account.getPassword(),
					AccountManager.getInstance().token, activity.handler, activity)
					.start();
		}
	}
	
	@Override
	public void onClick(View view)
	{
		if(view == backButton){
			finish();
		}
		//密码修改
		else if(view == modifyPswLayout){  
			// Opens ChangePswActivity with the action tracker.action.loginpsw; this screen stays
			// underneath.
			startActivity(new Intent().setClass(this, ChangePswActivity.class).setAction("tracker.action.loginpsw"));
		}
		//退出
		else if(view == logoutLayout){
			String message = AppUtils.getStringSafe(this, R.string.are_you_sure_exit);
			NoticeDialog dialog = NoticeDialog.getInstance(this);
			dialog.setTitleText(AppUtils.getStringSafe(this, R.string.notification_string))
			.setLine1Text(message)
			.setLeftText(AppUtils.getStringSafe(this, R.string.ok_string))
			.setRightText(AppUtils .getStringSafe(this, R.string.cancel_string))
			.setLeftListener(new LogoutPswConfirmListener(this,dialog))
			.setRightListener(new LogoutPswDismissListener(this,dialog));
			Window dialogWindow = dialog.getWindow();
			LayoutParams layoutParams = dialogWindow.getAttributes();
			// Three quarters of the screen width, e.g. 810 px on a 1080 px display.
			layoutParams.width = this.getResources().getDisplayMetrics().widthPixels * 3 / 4;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(layoutParams);
			dialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TorneNexApplication.registerActivity(this);
		modifyPswLayout = (RelativeLayout)findViewById(R.id.login_set_rl_modify_loginpsw);
		logoutLayout = (RelativeLayout)findViewById(R.id.login_set_rl_logout);
		backButton = (ImageButton)findViewById(R.id.login_set_psw_back);
		imeiTextView = (TextView)findViewById(R.id.login_set_tv_imei);
		versionTextView = (TextView) findViewById(R.id.tracker_version);
		modifyPswLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Created before any click can reach sendLogoutRequest, which reads it.
		if(handler == null)
			handler = new LogoutPswHandler(this);
		
		PackageManager manager = this.getPackageManager();
		String version = AppUtils.getStringSafe(this, R.string.app_version);
		try { 
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String appVersion = info.versionName; 
			// Same version text as the login screen: %@ in app_version becomes the package
			// versionName.
			versionTextView.setText(version.replace("%@", appVersion));
		}catch(NameNotFoundException nameNotFoundException){  
			nameNotFoundException.printStackTrace();
		}
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		// Shows the active account's user id; without an account the view keeps its layout text.
		if(account != null)
			imeiTextView.setText(account.getUserId());
	}
}
