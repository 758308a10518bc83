/*
 * Timeout callback for the function-setting screen that shows the network-error prompt as a short
 * toast.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class FunctionSettingErrorListener implements TimeoutListener {

    final FunctionSettingActivity activity;

    FunctionSettingErrorListener(FunctionSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout(ProgressDialogManager progressDialogManager) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        // The toast's context comes from the dialog manager passed in, not from the stored
        // activity.
        Toast.makeText(progressDialogManager.getContext(),
                R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
    }
}
