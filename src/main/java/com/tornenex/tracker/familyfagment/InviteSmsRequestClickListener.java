/*
 * On click, the shared progress dialog is shown with a timeout value of 30 and an
 * InviteSmsTimeoutCallback. The fragment is then asked to checkAnswer for its stored phone, and
 * the NoticeDialog is closed.
 */
package com.tornenex.tracker.familyfagment;

import android.view.View;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

final class InviteSmsRequestClickListener implements View.OnClickListener {
    final InviteFragment fragment;
    private final NoticeDialog dialog;

    InviteSmsRequestClickListener(InviteFragment inviteFragment, NoticeDialog noticeDialog) {
        this.fragment = inviteFragment;
        this.dialog = noticeDialog;
    }

    @Override
    public final void onClick(View v) {
        // The object returned by show(...) has its own show() called. The callback receives this
        // listener so it can reach the fragment through it.
        ProgressDialogManager.getInstance().show(this.fragment.activity, AppUtils.getStringSafe(this.fragment.activity, R.string.cue), AppUtils.getStringSafe(this.fragment.activity, R.string.requesting_sms_invitation_code_prompt_string), 30L, new InviteSmsTimeoutCallback(this)).show();
        this.fragment.checkAnswer(this.fragment.phone);
        this.dialog.dismiss();
    }
}
