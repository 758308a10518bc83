/*
 * Cancel button of the logout dialog: it closes the dialog without sending any request.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class LogoutPswDismissListener implements View.OnClickListener {

    final LogoutPswActivity activity;

    private final NoticeDialog logoutPswDialog;

    LogoutPswDismissListener(LogoutPswActivity activity, NoticeDialog logoutPswDialog) {
        this.activity = activity;
        this.logoutPswDialog = logoutPswDialog;
    }

    @Override
    public void onClick(View v) {
        logoutPswDialog.dismiss();
    }
}
