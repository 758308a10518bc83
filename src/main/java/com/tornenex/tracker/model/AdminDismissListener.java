/*
 * Cancel button for the admin-promotion dialog opened by UpAdminClickListener; it only dismisses
 * the dialog and leaves pendingAdminKey as already set.
 */
package com.tornenex.tracker.model;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

//上升管理员   取消
final class AdminDismissListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	private final NoticeDialog noticeDialog;

	AdminDismissListener(FamilyAdapter adapter, NoticeDialog dialog)
    {
		this.adapter = adapter;
        this.noticeDialog = dialog;
    }

    public void onClick(View v) {
        this.noticeDialog.dismiss();
    }
}
