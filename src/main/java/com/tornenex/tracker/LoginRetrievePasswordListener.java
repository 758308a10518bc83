/*
 * Click handler that closes the login notice dialog, then opens RetrievePasswordActivity.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.view.View;

import com.tornenex.tracker.view.LoginNoticeDialog;

final class LoginRetrievePasswordListener implements View.OnClickListener {

    final LoginActivity activity;

    private final LoginNoticeDialog dialog;

    LoginRetrievePasswordListener(LoginActivity activity, LoginNoticeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // The login activity is not finished here, so it stays on the back stack under the
        // retrieve screen.
        Intent intent = new Intent(activity, RetrievePasswordActivity.class);
        activity.startActivity(intent);
    }
}
