/*
 * Confirm button of the member-removal dialog opened by AdminClickListener. It stores the typed
 * password on the adapter. It posts message 8 with "del" to the handler only when the password is
 * 6 to 9 characters and the member number is 11 characters; e.g. "123456" passes but "12345" does
 * not.
 */
package com.tornenex.tracker.model;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.view.NoticeDialog;

//删除  密码
final class DeleteMemberClickListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	private final NoticeDialog noticeDialog;
	private final String memberNumber;

	DeleteMemberClickListener(FamilyAdapter adapter, NoticeDialog dialog, String number)
    {
		this.adapter = adapter;
        this.noticeDialog = dialog;
        this.memberNumber = number;
    }

    public void onClick(View v) {
        adapter.adminPassword = this.noticeDialog.getInputText();
        if ((adapter.adminPassword.length() >= 6) && (adapter.adminPassword.length() <= 9) && (this.memberNumber.length() == 11)) {
            Message msg = adapter.handler.obtainMessage();
            msg.what = 8;
            msg.obj = "del";
            adapter.handler.sendMessage(msg);
        } else { Toast.makeText(adapter.activity, R.string.error_enter_admin_password_length_prompt_string, Toast.LENGTH_SHORT).show(); }

        // Dismissed whether or not the message was posted.
        this.noticeDialog.dismiss();
    }
}
