/*
 * Runs on the UI thread from CommonUtils.showToast. It cancels any toast still showing, so rapid
 * messages replace each other instead of queueing, then shows a short toast.
 */
package com.tornenex.tracker.util;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private final String message;
    private final Activity activity;
    
    ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        if (CommonUtils.toast != null) {
        	CommonUtils.toast.cancel();
        	CommonUtils.toast = null;
        }
        
        CommonUtils.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        CommonUtils.toast.show();
   }
}
