/*
 * Shows a short network-error toast in the fragment's activity when onTimeout is called. It
 * reaches the InviteFragment through the owning InviteSmsRequestClickListener's fragment field,
 * and the ProgressDialogManager argument is not used.
 */
package com.tornenex.tracker.familyfagment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class InviteSmsTimeoutCallback implements TimeoutListener {
    final InviteSmsRequestClickListener owner;

    InviteSmsTimeoutCallback(InviteSmsRequestClickListener inviteSmsRequestClickListener) {
        this.owner = inviteSmsRequestClickListener;
    }

    @Override
    public final void onTimeout(ProgressDialogManager pdm) {
        Toast.makeText(this.owner.fragment.activity, R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
    }
}
