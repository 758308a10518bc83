/*
 * Timeout callback that both confirm listeners give to the "setting" progress dialog. On expiry it
 * logs the caller and shows set_no_close_timeout using the dialog manager's context; it does not
 * touch the checkbox or monitorEnabled.
 */
package com.tornenex.tracker.babyinfofragment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class NoCloseTimeoutListener implements TimeoutListener
{
	
    final BabySetFragment fragment;
    
    NoCloseTimeoutListener(BabySetFragment fragment)
    {
         this.fragment = fragment;
    }
    
    public final void onTimeout(
            ProgressDialogManager progressDialogManager) 
    {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        
        Toast.makeText(progressDialogManager.getContext(), 
                R.string.set_no_close_timeout,
                Toast.LENGTH_SHORT).show();
    }  
}
