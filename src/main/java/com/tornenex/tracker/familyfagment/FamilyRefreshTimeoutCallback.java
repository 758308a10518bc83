/*
 * Shows a short refresh-timeout toast when onTimeout is called. It takes its context from the
 * given ProgressDialogManager, not the fragment's activity, and the fragment field is not read.
 */
package com.tornenex.tracker.familyfagment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class FamilyRefreshTimeoutCallback implements TimeoutListener {
    final FamilyFragment fragment;

    FamilyRefreshTimeoutCallback(FamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTimeout(ProgressDialogManager pdm) {
        Toast.makeText(pdm.getContext(), R.string.refresh_timeout_string, Toast.LENGTH_SHORT).show();
    }
}
