/*
 * Confirm button of the admin-promotion dialog. It copies the typed password to the adapter. If
 * the password is 6 to 9 characters long, it posts message 8 with "changeAdmin" to the adapter's
 * handler; otherwise it shows a length prompt.
 */
package com.tornenex.tracker.model;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.view.NoticeDialog;

//上升管理员  管理员密码
final class ChangeAdminClickListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	private final NoticeDialog noticeDialog;

	ChangeAdminClickListener(FamilyAdapter adapter, NoticeDialog dialog)
    {
		this.adapter = adapter;
        this.noticeDialog = dialog;
    }

    public void onClick(View v) {
        // Written before the length check, so a rejected entry still replaces the previous
        // password.
        adapter.adminPassword = this.noticeDialog.getInputText();
        if ((adapter.adminPassword.length() >= 6) && (adapter.adminPassword.length() <= 9)) {
            Message msg = adapter.handler.obtainMessage();
            msg.what = 8;
            msg.obj = "changeAdmin";
            adapter.handler.sendMessage(msg);
        } else {
            Toast.makeText(adapter.activity, R.string.error_enter_admin_password_length_prompt_string, Toast.LENGTH_SHORT).show();
        }
        this.noticeDialog.dismiss();
    }
}
