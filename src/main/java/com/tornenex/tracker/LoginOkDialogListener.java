/*
 * Click handler that just closes the notice dialog it was given; nothing else on the login screen
 * changes.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class LoginOkDialogListener implements View.OnClickListener {

    final LoginActivity activity;

    private final NoticeDialog dialog;

    LoginOkDialogListener(LoginActivity activity, NoticeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
