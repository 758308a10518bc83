/*
 * Login screen: checks the typed phone number and password, registers them with AccountManager and
 * starts a LoginThread, passing it the LoginHandler built in onCreate and this activity, while a
 * progress dialog is up. onLoginSucceeded parses the JSON reply into the active account and opens
 * the buddy-sync screen or the trains screen, then finishes this one. onCreate can also log in at
 * once with the last saved user when the launching intent asks for it, prefill a number, or show a
 * token error. Back must be pressed twice to end the whole process.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.LoginThread;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;
import com.tornenex.tracker.view.LoginNoticeDialog;
import com.tornenex.tracker.view.NoticeDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener 
{
	private Button loginButton;
	EditText phoneEditText;
	EditText passwordEditText;
	private TextView questionTextView;
	private TextView registerTextView;
	private ImageView logoImageView;
	private Handler handler; //login result handler
	private TextView versionTextView; //app 版本显示
	/**
	 * Static, so the pending double-press state is shared by every LoginActivity instance in the
	 * process; onKeyDown sets it on the first Back.
	 */
	static Boolean exitPressed = false;
	/**
	 * Kept so onDestroy can recycle the logo bitmap loaded in onCreate.
	 */
	private Bitmap logoBitmap=null;
	
	// opens the next screen once the login answer has been applied to the active account
	static void onLoginSucceeded(LoginActivity activity, Intent intent, String result){
		// When no account is active, only debug logging runs and the user stays on this screen.
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		if(account != null){
			// A malformed reply only prints its stack trace; the account is still saved and the
			// next screen still opens.
			try {
				account.updateFromJson(new JSONObject(result));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// saved, so the next start logs in with this number and password
			account.onRegistered();
			// An account with no buddies goes to SycBuddyListActivity, otherwise to
			// TrainsActivity; both branches finish this activity so Back does not return to the
			// login form.
			if(!account.hasBuddies()){
				intent.setClass(activity, SycBuddyListActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}else{
				intent.setClass(activity, TrainsActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}else{
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
	}
	
	static void showConfirmDialog(LoginActivity activity, String message){
		// Two-button notice: the OK side runs LoginCallServiceListener and the cancel side
		// LoginDismissDialogListener, each given the same dialog instance.
		NoticeDialog dialog=NoticeDialog.getInstance(activity);
		dialog.setTitleText(AppUtils.getStringSafe(activity, R.string.cue))
		.setLine1Text(message)
		.setLeftText(AppUtils.getStringSafe(activity, R.string.ok_string))
		.setRightText(AppUtils.getStringSafe(activity, R.string.cancel_string))
		.setLeftListener(new LoginCallServiceListener(activity,dialog))
		.setRightListener(new LoginDismissDialogListener(activity,dialog));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is the screen width less dpToPx(activity, 60); the height follows the content.
		lp.width = activity.getResources().getDisplayMetrics().widthPixels - com.tornenex.tracker.util.AppUtils.dpToPx(activity, 60);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	private void startLogin(String phone,String password){
		// The account is registered with AccountManager before the thread starts, so it already
		// exists there when any reply is handled.
		AccountManager.getInstance().addAccount(phone, password);
		ProgressDialogManager.getInstance().show(this,
				getString(R.string.loggingin_prompt_string),
				getString(R.string.wait_string),
				30L, new LoginErrorListener(this));
		// The field is cleared before the thread starts; the request still uses the password
		// String already passed in, and a retry needs it retyped.
		passwordEditText.getText().clear();
		// The token is read from AccountManager at call time, so the auto-login path in onCreate
		// uses whatever token is present then.
		new LoginThread(phone, password,
				AccountManager.getInstance().token, handler, this)
				.start();
	}
	
	@Override
	public void onClick(View view) 
	{
		// Hides the soft keyboard for every click before acting on it.
		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if(view == loginButton){
			String number = phoneEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			//login 
			if(com.tornenex.tracker.util.AppUtils.isNetworkAvailable(this)){
				String token = AccountManager.getInstance().token;
				// The token must be exactly 40 characters; a missing or different-length one is
				// reported with the network error toast instead of a login attempt.
				if(token != null && token.length() == 40){
					if(!"".equals(number) && !"".equals(password)){
						// Accepted input is 11 characters that AppUtils.isNumeric accepts plus a
						// password of 6 to 11 characters. For example 12345678901 with abc12 fails
						// on the 5-character password and shows the invalid-input toast.
						if(number.length() == 11 && AppUtils.isNumeric(number) && password.length() >= 6 && password.length() <= 11){
							startLogin(number, password);
						}else{
							Toast.makeText(this, getString(R.string.error_enter_phonenumber_and_password_invalid_prompt_string), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, getString(R.string.enter_phone_and_pass), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, getString(R.string.error_network_prompt_string), Toast.LENGTH_SHORT).show();
				}
			}
		}else if(view == questionTextView){  //忘记密码
			// Two choices, retrieve password and contact service, wired to
			// LoginRetrievePasswordListener and LoginContactServiceListener.
			String[] strings={AppUtils.getStringSafe(this, R.string.set_account_password_prompt_string),AppUtils.getStringSafe(this,R.string.contact_service)};
			LoginNoticeDialog dialog=LoginNoticeDialog.getInstance(this);
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			dialog.setPositiveText(strings[0])
			.setNegativeText(strings[1])
			.setPositiveListener(new LoginRetrievePasswordListener(this,dialog))
			.setNegativeListener(new LoginContactServiceListener(this,dialog));
			 Window dialogWindow = dialog.getWindow();
			  WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			  // Width is the screen width less dpToPx(this, 80).
			  int  width = this.getResources().getDisplayMetrics().widthPixels - com.tornenex.tracker.util.AppUtils.dpToPx(this, 80);
			  lp.width = width; // 宽度
			  lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
			  dialogWindow.setGravity(Gravity.CENTER);
			  dialogWindow.setAttributes(lp);
			// Skipped when the activity is finishing, since a dialog window cannot be attached to
			// it then.
			if (!isFinishing())
				dialog.show();
		}
		//注册
		else if(view == registerTextView){  
				Intent getCodeIntent=new Intent();
				getCodeIntent.setClass(this, GetRegisterCodeActivity.class);
				// GetRegisterCodeActivity receives ParentActivityIsLogin set to 1, and this screen
				// finishes rather than staying underneath.
				getCodeIntent.putExtra("ParentActivityIsLogin", 1);
				startActivity(getCodeIntent);
				finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);

		loginButton = (Button)findViewById(R.id.login_btn);
		phoneEditText = (EditText)findViewById(R.id.login_number_et);
		passwordEditText = (EditText)findViewById(R.id.login_psw_et);
		questionTextView = (TextView)findViewById(R.id.login_question_tv);
		registerTextView = (TextView)findViewById(R.id.login_register_tv);
		logoImageView = (ImageView)findViewById(R.id.iv_logo);
		versionTextView = (TextView)findViewById(R.id.login_version_tv);
		logoBitmap=AppUtils.loadBitmap(this, R.drawable.logo_no_bg);
		logoImageView.setImageBitmap(logoBitmap);
		questionTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		PackageManager manager = this.getPackageManager();
		// The %@ placeholder in app_version is replaced with the package versionName; if the
		// lookup fails, the version view keeps its layout text.
		String version = AppUtils.getStringSafe(this, R.string.app_version);
		try { 
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String appVersion = info.versionName; 
			versionTextView.setText(version.replace("%@", appVersion));
		}catch(NameNotFoundException nameNotFoundException){  
			nameNotFoundException.printStackTrace();
		}
		// startLogin hands this handler to LoginThread, so it must exist before the auto-login
		// below.
		if(handler == null){
			handler =new LoginHandler(this);
		}
		//如果标识需要自动登录
		if(getIntent().getIntExtra("NeedAutoLogin",0)>0){
			String lastActivedUserID=UserPrefs.getInstance(this).getLastActivedUserId();
			if(lastActivedUserID!=null&&CommonUtils.isValidMobilePhone(lastActivedUserID)){
				String lastActivedPassword=UserPrefs.getInstance(this).getLastActivedUserPassword();
				if(lastActivedPassword!=null){
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					startLogin(lastActivedUserID,lastActivedPassword);
				}
			}
		}
		String number=getIntent().getStringExtra("number");
		// A passed number is prefilled only when it is exactly 11 characters.
		if(number!=null&& number.length()==11){
			phoneEditText.setText(number);
		}

		String tokenerror = getIntent().getStringExtra("tokenerror");
		// A non-empty tokenerror extra is shown as a single-button notice handled by
		// LoginOkDialogListener.
		if(tokenerror!=null&& !"".equals(tokenerror)){
			NoticeDialog dialog=NoticeDialog.getInstance(this);
			  DebugLog.getCallerInfo();
			  DebugLog.endLog();
			  dialog.setTitleText(AppUtils.getStringSafe(this, R.string.cue))
			  .setPositiveText(AppUtils.getStringSafe(this, R.string.ok_string))
			  .setLine1Text(tokenerror)
			  .setPositiveListener(new LoginOkDialogListener(this,dialog));
			  Window dialogWindow = dialog.getWindow();
			  WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			  int  width = this.getResources().getDisplayMetrics().widthPixels - com.tornenex.tracker.util.AppUtils.dpToPx(this, 80);
			  lp.width = width; // 宽度
			  lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			  dialogWindow.setGravity(Gravity.CENTER);
			  dialogWindow.setAttributes(lp);
			  if (!isFinishing())
			  dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		// The view is detached before the bitmap is recycled, so it never draws a recycled bitmap.
		logoImageView.setImageBitmap(null);
		if(logoBitmap!=null){
			logoBitmap.recycle();
			logoBitmap=null;
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// First Back shows the press-again toast and sets exitPressed; a second Back while it
			// is still set finishes every registered activity and ends the process.
			if(!exitPressed)
			{
				exitPressed=true;
				Toast.makeText(this, AppUtils.getStringSafe(this, R.string.pushdown_again_exit), Toast.LENGTH_SHORT).show();
				Timer timer=new Timer();
				TimerTask resetTask=new LoginFlagResetTask(this);
				// LoginFlagResetTask runs on the Timer thread 2000 ms after the first press.
				timer.schedule(resetTask, 2000);
			}
			else
			{
				TorneNexApplication.finishAllActivities();
				System.exit(0);
			}
		}
		// Returns false for every key, Back included, and never calls the superclass handler.
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
