/*
 * Closes the NoticeDialog given at construction whenever clicked. The InviteFragment reference is
 * kept but never used, so nothing on the fragment changes.
 */
package com.tornenex.tracker.familyfagment;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class InviteCloseClickListener implements View.OnClickListener {
    final InviteFragment fragment;
    private final NoticeDialog dialog;

    InviteCloseClickListener(InviteFragment inviteFragment, NoticeDialog noticeDialog) {
        this.fragment = inviteFragment;
        this.dialog = noticeDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
