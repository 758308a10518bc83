/*
 * Dismisses its NoticeDialog when the view is clicked. The InviteFragment field is assigned but
 * unused here, so the click has no effect on the fragment.
 */
package com.tornenex.tracker.familyfagment;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class InviteDismissClickListener implements View.OnClickListener {
    final InviteFragment fragment;
    private final NoticeDialog dialog;

    InviteDismissClickListener(InviteFragment inviteFragment, NoticeDialog noticeDialog) {
        this.fragment = inviteFragment;
        this.dialog = noticeDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
