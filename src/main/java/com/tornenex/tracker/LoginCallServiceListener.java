/*
 * Click handler that starts a phone call to the number in its tel URI and then closes the notice
 * dialog.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

final class LoginCallServiceListener implements View.OnClickListener {

    final LoginActivity activity;

    private final NoticeDialog dialog;

    LoginCallServiceListener(LoginActivity activity, NoticeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // ACTION_CALL places the call directly instead of opening the dialer, which on Android
        // needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:4000000000"));
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
