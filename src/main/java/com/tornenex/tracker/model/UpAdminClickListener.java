/*
 * Handles the admin-promotion button on a family row. It returns silently without an active
 * account or buddy. It shows a toast when the member's number is not 11 characters, then a
 * different toast when the current buddy is not an admin, checked in that order. For an admin, it
 * stores the member's role on the adapter and opens a password dialog; confirm goes to
 * ChangeAdminClickListener and cancel to AdminDismissListener.
 */
package com.tornenex.tracker.model;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.view.NoticeDialog;

//上升管理员  确定
final class UpAdminClickListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	private final int groupPosition;

	UpAdminClickListener(FamilyAdapter adapter, int position)
    {
		this.adapter = adapter;
        this.groupPosition = position;
    }

    public void onClick(View v) {
        UserAccount account = AccountManager.getInstance().getActiveAccount();
        if (account == null) return;

        Buddy buddy = account.getActiveBuddy();
        if (buddy == null) return;

        FamilyMember member = (FamilyMember)adapter.members.get(this.groupPosition);
        // The length test alone also rejects the empty string; a non-admin tapping an empty slot
        // gets this toast, not the no-admin one.
        if (("".equals(member.getPhoneNumber())) || (member.getPhoneNumber().length() != 11)) {
            Toast.makeText(adapter.activity, R.string.no_attention_no_up_adminer, Toast.LENGTH_SHORT).show();
            return;
        }

        if (buddy.isAdmin() == true) {
            // Set before the dialog opens, so cancelling still leaves this role on the adapter.
            adapter.pendingAdminKey = BuddyRole.fromIndex(member.getRole());
            String memberNumber = member.getPhoneNumber();
            // Always true here, since any other length returned above.
            if (memberNumber.length() == 11) {
                NoticeDialog noticeDialog = NoticeDialog.getInstance(adapter.activity);
                String content = adapter.activity.getString(R.string.fla_tv_sure);

                // Every "%@" in the confirmation text is replaced by the member number.
                String message = content.replace("%@", memberNumber);

                noticeDialog.setLine1Text(message).setInputEnabled(true)
                .setInputHint(AppUtils.getStringSafe(adapter.activity, R.string.enter_admin_password_placeholder_string))
                        .setLeftText(
                                AppUtils.getStringSafe(adapter.activity,
                                        R.string.ok_string)).setRightText(
                                AppUtils.getStringSafe(adapter.activity,
                                        R.string.cancel_string))
                        .setLeftListener(new ChangeAdminClickListener(adapter, noticeDialog))
                        .setRightListener(new AdminDismissListener(adapter, noticeDialog));

              //动态改变对话框Window属性
                Window window = noticeDialog.getWindow();
                WindowManager.LayoutParams attr = window.getAttributes();
                // Two thirds of the screen width in whole pixels, e.g. 1080 * 2 / 3 = 720, centred
                // with wrapped height.
                attr.width = adapter.activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                window.setGravity(Gravity.CENTER);
                window.setAttributes(attr);

                noticeDialog.show();
            }
        } else {
            Toast.makeText(adapter.activity, R.string.no_admin_no_oper, Toast.LENGTH_SHORT).show();
        }
    }
}
