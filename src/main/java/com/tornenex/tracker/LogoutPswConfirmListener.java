/*
 * Confirm button of the logout dialog: it has LogoutPswActivity send the logout request, then
 * closes the dialog.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class LogoutPswConfirmListener implements View.OnClickListener {

    final LogoutPswActivity activity;

    private final NoticeDialog logoutPswDialog;

    LogoutPswConfirmListener(LogoutPswActivity activity, NoticeDialog logoutPswDialog) {
        this.activity = activity;
        this.logoutPswDialog = logoutPswDialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed right after the request starts, whatever its result turns out to
        // be.
        LogoutPswActivity.sendLogoutRequest(activity);
        logoutPswDialog.dismiss();
    }
}
