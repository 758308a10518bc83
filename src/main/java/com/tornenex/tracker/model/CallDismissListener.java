/*
 * Cancel button of the call dialog built by CallMemberClickListener; it dismisses the dialog
 * without starting a call or touching the adapter.
 */
package com.tornenex.tracker.model;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

//呼叫取消
final class CallDismissListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	private final NoticeDialog noticeDialog;

	CallDismissListener(FamilyAdapter adapter, NoticeDialog dialog)
    {
		this.adapter = adapter;
        this.noticeDialog = dialog;
    }

    public void onClick(View v) {
        this.noticeDialog.dismiss();
    }
}
