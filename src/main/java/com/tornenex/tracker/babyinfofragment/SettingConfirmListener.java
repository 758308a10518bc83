/*
 * Left button of the monitoring dialog, which sends the setting over the network. It shows a
 * progress dialog and starts PkSettingTask with the fragment's settingValue and handler, so the
 * reply goes to BabySetHandler, which dismisses the dialog and updates the checkbox. The
 * NoticeDialog is dismissed on every path.
 */
package com.tornenex.tracker.babyinfofragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.PkSettingTask;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

final class SettingConfirmListener implements OnClickListener
{
	
	
    private final NoticeDialog dialog;
    final BabySetFragment fragment;

    SettingConfirmListener(BabySetFragment fragment, NoticeDialog noticeDialog)
    {
        this.fragment = fragment;
        dialog = noticeDialog;
    }

    public final void onClick(View v)
    {
    	
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        
        final UserAccount db_account = AppUtils.getLoginUser();
        if(db_account!=null)
        {
            final Buddy buddy = db_account.getActiveBuddy();
            if(buddy != null)
            {
            	// Uses a 30 timeout with NoCloseTimeoutListener; BabySetHandler normally dismisses
            	// it first.
            	ProgressDialogManager.getInstance().show(fragment.getActivity(), 
                        AppUtils.getStringSafe(fragment.getActivity(), R.string.setting_string), 
                        fragment.getActivity().getString(R.string.wait_string), 
                        30, new NoCloseTimeoutListener(fragment));
                // settingValue is read at click time, so it carries the toggle made in
                // BabySetFragment.onClick.
                new PkSettingTask(db_account.getUserId(), 
                        db_account.getPassword(), buddy.getImei(), 
                        buddy.getIndex(), buddy.getRole(),
                        fragment.settingValue,fragment.handler,fragment.getActivity()).start();                
            }
        }     
        // Runs even when no login user or buddy is found, in which case nothing is sent.
        dialog.dismiss();
    }
}
