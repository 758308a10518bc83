/*
 * When onTimeout is called, DebugLog's getCallerInfo and endLog run, then a short request-timeout
 * toast shows in the given ProgressDialogManager's context. The FamilyFragment passed in is stored
 * but never read.
 */
package com.tornenex.tracker.familyfagment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class FamilyRequestTimeoutCallback implements TimeoutListener {
    final FamilyFragment fragment;

    FamilyRequestTimeoutCallback(FamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTimeout(ProgressDialogManager dialog) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        Toast.makeText(dialog.getContext(), R.string.request_timeout, Toast.LENGTH_SHORT).show();
    }
}
