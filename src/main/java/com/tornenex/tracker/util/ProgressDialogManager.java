/*
 * Shows at most one progress dialog at a time and can close it automatically after a timeout.
 * show() dismisses any earlier dialog and cancels its timer, then schedules a TimeoutTask on a
 * Timer thread. That task posts to DismissHandler, which calls the listener and then
 * dismissDialog. The dialog is a static field, so dismissDialog works without the instance.
 */
package com.tornenex.tracker.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.view.ProgressMessageDialog;

import java.util.Timer;

public final class ProgressDialogManager {
   private volatile static ProgressDialogManager instance;
   private long timeoutMillis = 0;
   TimeoutListener listener = null;
   private Context context;
   private Timer timer = null;
   /**
    * The handler binds to the Looper of the thread that first calls getInstance, and timeouts are
    * handled on that thread.
    */
   Handler handler = new DismissHandler(this);
   static ProgressDialog dialog;
   
   public static ProgressDialogManager getInstance() {
       if (instance == null) {
           // The lock is AccountManager's class object, not this class.
           synchronized (AccountManager.class) {
               if (instance == null) {
            	   instance = new ProgressDialogManager();
               }
           }
       }
       return instance;
   }
    
   public final ProgressDialog show(Context cxt, String title, String msg, long timeout, TimeoutListener listener) {
	   DebugLog.getCallerInfo();
	   DebugLog.endLog(); 
	   
	   dismissDialog();
	   if (timer != null) {
		   timer.cancel();
		   timer = null;
	   }
	   
	   context = cxt;
	   if (TextUtils.isEmpty(title)) {
		   title = cxt.getString(R.string.wait_string);
	   }
	   if (TextUtils.isEmpty(msg)) {
		   msg = "";
	   }
	   dialog = new ProgressMessageDialog(cxt, title, msg);
	   dialog.setCanceledOnTouchOutside(false);
	   dialog.show();
	   // timeout is given in seconds
	   if (timeout != 0) {
		// The timeout is given in seconds, so 30 becomes 30000 ms; zero schedules no timer at all.
		timeoutMillis = timeout * 1000;
		this.listener = listener;
		timer = new Timer();
		TimeoutTask timerTask = new TimeoutTask(this);
		timer.schedule(timerTask, timeoutMillis);
	   }
	   return dialog;
	}
	
	public final Context getContext() {
		return context;
	}
   
   public static void dismissDialog() {
	   if (dialog != null) {
		   DebugLog.getCallerInfo();
		   DebugLog.endLog();
		   dialog.dismiss();
		   dialog = null;
	   }
   }
}
