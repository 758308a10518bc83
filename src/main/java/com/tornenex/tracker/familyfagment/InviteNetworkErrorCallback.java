/*
 * Shows a short network-error toast in the InviteFragment's activity whenever onTimeout is called.
 * The ProgressDialogManager argument is ignored, and the context comes from the fragment.
 */
package com.tornenex.tracker.familyfagment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class InviteNetworkErrorCallback implements TimeoutListener {
    final InviteFragment fragment;

    InviteNetworkErrorCallback(InviteFragment inviteFragment) {
        this.fragment = inviteFragment;
    }

    @Override
    public final void onTimeout(ProgressDialogManager dialog) {
        Toast.makeText(this.fragment.activity, R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
    }
}
