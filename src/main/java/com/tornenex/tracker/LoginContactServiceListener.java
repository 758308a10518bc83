/*
 * Click handler that opens the login screen's confirm dialog with the contact_service_select text.
 */
package com.tornenex.tracker;

import android.view.View;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.view.LoginNoticeDialog;

final class LoginContactServiceListener implements View.OnClickListener {

    final LoginActivity activity;

    private final LoginNoticeDialog dialog;

    LoginContactServiceListener(LoginActivity activity, LoginNoticeDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String message = AppUtils.getStringSafe(activity,
                R.string.contact_service_select);
        // The confirm dialog is requested first; only then is the login notice dialog dismissed.
        LoginActivity.showConfirmDialog(activity, message);
        dialog.dismiss();
    }
}
