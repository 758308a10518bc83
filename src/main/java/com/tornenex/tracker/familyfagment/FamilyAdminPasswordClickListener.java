/*
 * Handles the confirm click of an admin-password NoticeDialog for a FamilyFragment. The entered
 * text is copied into the fragment's adminPassword, and then its length is checked. A valid
 * password leads to one of two paths: with a session value, the unsubscribe request is sent using
 * that value; without one, ProblemActivity opens for a result with request code 100. The dialog is
 * dismissed after every outcome, including a rejected length.
 */
package com.tornenex.tracker.familyfagment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tornenex.tracker.ProblemActivity;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.view.NoticeDialog;

final class FamilyAdminPasswordClickListener implements View.OnClickListener {
    final FamilyFragment fragment;
    private final NoticeDialog dialog;

    FamilyAdminPasswordClickListener(FamilyFragment fragment, NoticeDialog noticeDialog) {
        this.fragment = fragment;
        this.dialog = noticeDialog;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.adminPassword = this.dialog.getInputText();
        // Only 6 to 9 characters pass: "12345" (5) or "1234567890" (10) just toasts, while
        // "123456" continues.
        if ("".equals(this.fragment.adminPassword) || this.fragment.adminPassword.length() < 6 || this.fragment.adminPassword.length() > 9) {
            Toast.makeText(this.fragment.activity, R.string.error_enter_admin_password_length_prompt_string, Toast.LENGTH_SHORT).show();
        } else if (AppUtils.hasSessionValue()) {
            this.fragment.sendUnsubscribe(AppUtils.getSessionValue());
        } else {
            Intent intent = new Intent(this.fragment.getActivity(), ProblemActivity.class);
            intent.putExtra("title", AppUtils.getStringSafe(this.fragment.activity, R.string.answer_question));
            intent.putExtra("type", "dissubrcipe");
            intent.putExtra("set", 0);
            this.fragment.startActivityForResult(intent, 100);
        }
        this.dialog.dismiss();
    }
}
