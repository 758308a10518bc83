/*
 * Timeout callback for the loading dialog that BabySetFragment.onCreateView shows while the device
 * data request runs. On expiry it logs the caller and toasts refresh_timeout_string, leaving the
 * views as refreshBabyInfo last filled them.
 */
package com.tornenex.tracker.babyinfofragment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class RefreshTimeoutListener implements TimeoutListener
{
    
    final BabySetFragment fragment;
    
    RefreshTimeoutListener(BabySetFragment fragment)
    {
         this.fragment = fragment;
    }
    
    public final void onTimeout(
            ProgressDialogManager progressDialogManager) 
    {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        
        Toast.makeText(progressDialogManager.getContext(), 
                R.string.refresh_timeout_string,
                Toast.LENGTH_SHORT).show();
    }
}
