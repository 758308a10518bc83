/*
 * Cancel button of the member-removal dialog from AdminClickListener; it dismisses the dialog and
 * leaves selectedNumber and pendingAdminKey on the adapter as already set.
 */
package com.tornenex.tracker.model;

import android.view.View;

import com.tornenex.tracker.view.NoticeDialog;

//删除  取消
final class GroupDismissListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	private final NoticeDialog noticeDialog;

	GroupDismissListener(FamilyAdapter adapter, NoticeDialog dialog)
    {
		this.adapter = adapter;
        this.noticeDialog = dialog;
    }

    public void onClick(View v) {
        this.noticeDialog.dismiss();
    }
}
