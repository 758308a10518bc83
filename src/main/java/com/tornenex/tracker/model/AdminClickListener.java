/*
 * Handles a tap on a family row's member button, whose label FamilyAdapter.getView switches
 * between delete and add depending on whether the member's number has 11 characters. With no
 * active account or buddy it returns silently, and a non-admin buddy only gets a toast. For an
 * admin, an 11-character number stores the number and role on the adapter and opens a password
 * dialog whose confirm button hands off to DeleteMemberClickListener. Any other number posts
 * message 6 to the adapter's handler instead.
 */
package com.tornenex.tracker.model;

import android.os.Message;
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

//从成员中除去     管理员密码
final class AdminClickListener implements View.OnClickListener {
	private final FamilyAdapter adapter;
	/**
	 * Row index into the adapter's members list, captured when the row was bound.
	 */
	private final int groupPosition;

	AdminClickListener(FamilyAdapter adapter, int position)
    {
		this.adapter = adapter;
        this.groupPosition = position;
    }

    public void onClick(View v) {
        UserAccount account = AccountManager.getInstance().getActiveAccount();
        if (account == null) {
        	DebugLog.getCallerInfo();
        	DebugLog.endLog();
        	return;
        }

        Buddy buddy = account.getActiveBuddy();
        if (buddy == null) {
        	DebugLog.getCallerInfo();
        	DebugLog.endLog();
        	return;
        }
        boolean admin = buddy.isAdmin();
        if (admin == true) {
        	// Looked up at click time, so the list must still hold an entry at this position.
        	FamilyMember member = (FamilyMember)adapter.members.get(this.groupPosition);
        	DebugLog.getCallerInfo();
        	DebugLog.endLog();
            if (member.getPhoneNumber().length() == 11) {
            	DebugLog.getCallerInfo();
            	DebugLog.endLog();
                String memID = member.getPhoneNumber();
                int memRole = member.getRole();
                
                BuddyRole newRole = BuddyRole.fromIndex(memRole);

                NoticeDialog noticeDialog = NoticeDialog.getInstance(adapter.activity);
                String content = adapter.activity.getString(R.string.fla_tv_del);

                // String.replace swaps every "%@" in the resource text for the 11-character
                // number.
                String message = content.replace("%@", memID);
                
                // Both values stay on the adapter for requestDelete, which sends them together
                // with the typed password.
                adapter.selectedNumber = memID;
                adapter.pendingAdminKey = newRole;

                noticeDialog.setLine1Text(message).setInputEnabled(true)
                        .setInputHint(AppUtils.getStringSafe(adapter.activity, R.string.enter_admin_password_placeholder_string))
                        .setLeftText(
                                AppUtils.getStringSafe(adapter.activity,
                                        R.string.ok_string)).setRightText(
                                AppUtils.getStringSafe(adapter.activity,
                                        R.string.cancel_string)).setLeftListener(new DeleteMemberClickListener(adapter, noticeDialog, memID))
                        .setRightListener(new GroupDismissListener(adapter, noticeDialog));

              //动态改变对话框宽度
                Window window = noticeDialog.getWindow();
                WindowManager.LayoutParams attr = window.getAttributes();
                // Two thirds of the screen width in whole pixels, e.g. 1080 * 2 / 3 = 720.
                attr.width = adapter.activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                window.setGravity(Gravity.CENTER);
                window.setAttributes(attr);
                
                noticeDialog.show();
            } else {
            	Message msg = adapter.handler.obtainMessage();
            	msg.what = 6;
            	// The payload is the buddy's IMEI and the member's role joined by a comma, e.g.
            	// IMEI X with role 3 gives "X,3".
            	msg.obj = new StringBuilder(String.valueOf(buddy.getImei())).append(",").append(member.getRole()).toString();
            	adapter.handler.sendMessage(msg);
            }

        }
        else
        	Toast.makeText(adapter.activity, R.string.no_admin_no_oper, Toast.LENGTH_SHORT).show();
    }
}
