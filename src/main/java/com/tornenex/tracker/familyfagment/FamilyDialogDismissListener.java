/*
 * Dismisses the NoticeDialog given at construction on any click. The FamilyFragment is stored but
 * not read, so the fragment itself is left unchanged.
 */
package com.tornenex.tracker.familyfagment;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class FamilyDialogDismissListener implements View.OnClickListener {
    final FamilyFragment fragment;
    private final NoticeDialog dialog;

    FamilyDialogDismissListener(FamilyFragment fragment, NoticeDialog noticeDialog) {
        this.fragment = fragment;
        this.dialog = noticeDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
