/*
 * Shows a screen from which the user can sync buddy data by logging in again, open the QR scanner,
 * or quit. The sync button shows a progress dialog with a 10L timeout listener and starts a
 * LoginThread that posts to this activity's handler. onSyncComplete and onQuitConfirmed both go on
 * to TrackerActivity when the active account has buddies; otherwise sync shows a toast, and quit
 * clears the stored credentials and opens LoginActivity. A receiver for four login and logout
 * actions is registered in onCreate and unregistered in onDestroy.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.LoginThread;
import com.tornenex.tracker.service.TorneNexApplication;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.UserPrefs;
import com.tornenex.tracker.view.NoticeDialog;

public class SycBuddyListActivity extends Activity implements View.OnClickListener
{
	/**
	 * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
	 * press always shows the toast, because the current time minus 0 is far above 2000.
	 */
	private long lastBackTime;
	private ImageView logoView;
	private Bitmap logoBitmap = null;
	
	/**
	 * Built by the field initialiser, so the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver statusReceiver = new SycBuddyListReceiver(this);

	private TextView quitView;
	private TextView qrView;
	private Button syncButton;
	private Handler handler;
	private boolean quitRequested = false;

	void onSyncComplete() {
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		ProgressDialogManager.getInstance();
		ProgressDialogManager.dismissDialog();
		// A null account or an account with no buddies keeps the user on this screen with the
		// not_invited toast, so sync can be tried again.
		if (account != null && account.hasBuddies()) {
			startActivity(new Intent().setClass(this, TrackerActivity.class));
			finish();
		} else {
			Toast.makeText(this, R.string.not_invited, Toast.LENGTH_SHORT).show();
		}
	}

	void onQuitConfirmed() {
		UserAccount account = AccountManager.getInstance().getActiveAccount();
		// With no active account, nothing happens and the screen stays open.
		if (account != null) {
			if (account.hasBuddies()) {
				startActivity(new Intent().setClass(this, TrackerActivity.class));
				finish();
			} else {
				// no buddies yet: clear the stored credentials and log in again
				UserPrefs.getInstance(this);
				UserPrefs.setLastActivedUserPassword("");
				UserPrefs.getInstance(this);
				UserPrefs.setLastActivedUserId("");
				UserPrefs.getInstance(this);
				// The last login user id, read after the active id and password were set to empty,
				// is passed to LoginActivity as the "number" extra.
				String number = UserPrefs.getLastLoginUserId();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("number", number);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v == syncButton)
		{
			// The dialog is shown before the login thread starts. If getLoginUser returns null, no
			// request starts and nothing in this method dismisses the dialog.
			ProgressDialogManager.getInstance().show(this, AppUtils.getStringSafe(this, R.string.cue), AppUtils.getStringSafe(this, R.string.loading_data_prompt_string), 10L, new RequestTimeoutListener(this)).show();
			UserAccount user = AppUtils.getLoginUser();
			if (user != null) {
				// The handler built in onCreate receives the reply, so onCreate must run before
				// any click.
				new LoginThread(user.getUserId(), user.getPassword(), AccountManager.getInstance().token,  handler, this).start();
			}
		} else if(qrView == v) {
			this.startActivity(new Intent().setClass(this, QRScannerActivity.class));
			this.finish();
		} else if(quitView == v) {
			// The saved password is cleared as soon as quit is tapped, before the user chooses OK
			// or Cancel in the dialog.
			quitRequested = true;
			AccountManager.getInstance();
			AccountManager.clearSavedPassword(this);
			NoticeDialog ndlg = NoticeDialog.getInstance(this);                      
			ndlg.setTitleText(AppUtils.getStringSafe(this, R.string.notification_string))
			.setLine1Text(AppUtils.getStringSafe(this, R.string.are_you_sure_exit))
			.setLeftText(AppUtils.getStringSafe(this, R.string.ok_string))
			.setRightText(AppUtils.getStringSafe(this, R.string.cancel_string))
			.setLeftListener(new SycBuddyConfirmListener(this, ndlg))
			.setRightListener(new CancelDialogListener(this, ndlg));
			ndlg.show();
		}
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.activity_syc);
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		
		TorneNexApplication.registerActivity(this);
		
		// These four action strings must match the senders exactly, or the receiver never fires.
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginSuccessfulAction");
		filter.addAction("loginFailedAction");
		filter.addAction("logoutSuccessAction");
		filter.addAction("logoutFailedAction");
		this.registerReceiver(statusReceiver, filter);
		if (handler == null) {
			handler = new SycBuddyListHandler(this);
		}
		
		quitView = (TextView) findViewById(R.id.syc_quit);
		qrView = (TextView) findViewById(R.id.syc_qr);
		syncButton = (Button) findViewById(R.id.syc_btn);
		logoView = (ImageView) findViewById(R.id.iv_syc);
		logoBitmap = AppUtils.loadBitmap(this, R.drawable.syc);
		logoView.setImageBitmap(logoBitmap);
		syncButton.setOnClickListener(this);
		quitView.setOnClickListener(this);
		qrView.setOnClickListener(this);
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
		unregisterReceiver(statusReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only ACTION_DOWN of back counts, and every back down is consumed. Example: presses at
		// 10000 and 11500 ms are 1500 apart, which is within 2000, so the app exits; presses at
		// 10000 and 13000 are 3000 apart, so the toast shows again and the time resets.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() ==  KeyEvent.ACTION_DOWN)) {
	      if ((System.currentTimeMillis() - lastBackTime) > 2000) {
	        Toast.makeText(getApplicationContext(), R.string.pushdown_again_exit, Toast.LENGTH_SHORT).show();
	        lastBackTime = System.currentTimeMillis();
	      } else {
	        finish();
	        // System.exit ends the whole process, not only this activity.
	        System.exit(0);
	      }
	      ret = true;
	    } else {
	      ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
