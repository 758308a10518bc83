/*
 * When onTimeout fires, a short network-error toast appears, using the InviteFragment's activity
 * as context. The ProgressDialogManager passed in is not used at all.
 */
package com.tornenex.tracker.familyfagment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class InviteRequestErrorCallback implements TimeoutListener {
    final InviteFragment fragment;

    InviteRequestErrorCallback(InviteFragment inviteFragment) {
        this.fragment = inviteFragment;
    }

    @Override
    public final void onTimeout(ProgressDialogManager dialog) {
        Toast.makeText(this.fragment.activity, R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
    }
}
