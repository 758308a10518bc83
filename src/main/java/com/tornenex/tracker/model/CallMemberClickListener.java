/*
 * Handles the call button on a family row. It reads the member at the captured position and, only
 * if the number has exactly 11 characters, opens a confirmation dialog with the number appended to
 * the prompt. Confirm goes to CallConfirmListener and cancel to CallDismissListener. Any other
 * number shows a toast instead, and no account or admin check is made.
 */
package com.tornenex.tracker.model;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.view.NoticeDialog;

//呼叫
final class CallMemberClickListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	private final int groupPosition;

	CallMemberClickListener(FamilyAdapter adapter, int position)
    {
		this.adapter = adapter;
        this.groupPosition = position;
    }

    public void onClick(View v) {
        // Fetched at click time using the position bound in getView, so the list must not have
        // shrunk since then.
        FamilyMember member = (FamilyMember)adapter.members.get(this.groupPosition);
        if (member.getPhoneNumber().length() == 11) {
            String content = AppUtils.getStringSafe(adapter.activity, R.string.sure_call_phone)+ ": " + member.getPhoneNumber();
            String phone = member.getPhoneNumber();

            NoticeDialog noticeDialog = NoticeDialog.getInstance(adapter.activity);
            noticeDialog.setTitleText(AppUtils.getStringSafe(adapter.activity, R.string.cue))
                    .setLine1Text(content).setInputEnabled(false)
                    .setLeftText(
                            AppUtils.getStringSafe(adapter.activity,
                                    R.string.ok_string)).setRightText(
                            AppUtils.getStringSafe(adapter.activity,
                                    R.string.cancel_string))
                    .setLeftListener(new CallConfirmListener(adapter, phone, noticeDialog))
                    .setRightListener(new CallDismissListener(adapter, noticeDialog));

            Window dialogWindow = noticeDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // Same sizing as the other family dialogs: two thirds of the screen width (e.g. 720 px
            // on a 1080 px display), height wrapping content, centred.
            lp.width = adapter.activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);

            noticeDialog.show();
        } else {
            Toast.makeText(adapter.activity, R.string.role_no_member, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
