/*
 * Validates the admin password typed into a NoticeDialog for an InviteFragment. Only when it is 6
 * to 9 characters is the dialog closed and the work handed to
 * InviteFragment.submitWithQuestionInfo.
 */
package com.tornenex.tracker.familyfagment;

import android.view.View;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.view.NoticeDialog;

final class InviteConfirmClickListener implements View.OnClickListener {
    final InviteFragment fragment;
    private final NoticeDialog dialog;

    InviteConfirmClickListener(InviteFragment inviteFragment, NoticeDialog noticeDialog) {
        this.fragment = inviteFragment;
        this.dialog = noticeDialog;
    }

    @Override
    public final void onClick(View view) {
        // Stored before validation, so a rejected value stays in adminPassword.
        this.fragment.adminPassword = this.dialog.getInputText();
        // A 5-character entry toasts and returns with the dialog still open, while a 6-character
        // entry proceeds.
        if ("".equals(this.fragment.adminPassword) || this.fragment.adminPassword.length() < 6 || this.fragment.adminPassword.length() > 9) {
            Toast.makeText(this.fragment.activity, R.string.error_enter_admin_password_length_prompt_string, Toast.LENGTH_SHORT).show();
            return;
        }
        this.dialog.dismiss();
        InviteFragment.submitWithQuestionInfo(this.fragment);
    }
}
