/*
 * Confirm button of the call dialog from CallMemberClickListener. When the stored number is
 * non-empty and exactly 11 characters, it starts an ACTION_CALL intent for a tel: URI, which
 * places the call directly. The dialog is dismissed in every case.
 */
package com.tornenex.tracker.model;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

//呼叫确定 
final class CallConfirmListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	private final String phone;
	private final NoticeDialog noticeDialog;

	CallConfirmListener(FamilyAdapter adapter, String phone, NoticeDialog dialog)
    {
		this.adapter = adapter;
        this.phone = phone;
        this.noticeDialog = dialog;
    }

    public void onClick(View v) {
        if ((!this.phone.equals("")) && (this.phone.length() == 11)) {
            Uri uri = Uri.parse("tel:" + this.phone);
            Intent it = new Intent("android.intent.action.CALL", uri);
            adapter.activity.startActivity(it);
        }
        this.noticeDialog.dismiss();
    }
}
