/*
 * Turns replies from the device data request and from PkSettingTask into UI updates on
 * BabySetFragment. Each handled case first dismisses the shared progress dialog, then refreshes
 * the views, shows a toast, or both; unknown codes do nothing. It holds a direct reference to the
 * fragment and writes to its checkbox.
 */
package com.tornenex.tracker.babyinfofragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.ProgressDialogManager;

final class BabySetHandler extends Handler
{
    final BabySetFragment fragment;
    
    BabySetHandler(BabySetFragment fragment)
    {
         this.fragment = fragment;
    }
    
    public final void handleMessage(Message msg) 
    {
        // Codes handled: 9 for fresh device data, 1 for an error whose obj is a String, 3 for a
        // setting that reached the server, and 4 for a failed setting.
        switch(msg.what)
        {
            // 获取到设备实时数据
            case 9:               
            {
                ProgressDialogManager.getInstance().dismissDialog();
                fragment.refreshBabyInfo();
                break;
            }
                
            // 请求出错，显示错误信息
            case 1:
            {
                ProgressDialogManager.getInstance().dismissDialog();
                
                // obj is cast straight to String, so a sender of code 1 must put the message text
                // there.
                String errMessage = (String) msg.obj;
                Toast.makeText(fragment.getActivity(), errMessage,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 3:
            	
            {
            	//设置命令成功传到服务器
                ProgressDialogManager.getInstance().dismissDialog();
                Toast.makeText(fragment.getActivity(), R.string.setting_successful_string,
                        Toast.LENGTH_SHORT).show();

                UserAccount userAccount =
                        AccountManager.getInstance().getActiveAccount();
                if(userAccount!=null)
                {
                    Buddy buddy = userAccount.getActiveBuddy();
                    if(buddy!=null)
                    {                
                        // The box state is copied into the cached buddy before the refresh,
                        // because refreshBabyInfo resets the box from buddy.isEnabled(); in the
                        // other order the box would go back to the old state.
                        buddy.setEnabled(fragment.checkBox.isChecked());
                        fragment.refreshBabyInfo();
                    }
                }
                
                break;
            }
            case 4:
            {
                ProgressDialogManager.getInstance().dismissDialog();
                Toast.makeText(fragment.getActivity(), R.string.setting_failed_string,
                        Toast.LENGTH_SHORT).show();

                fragment.refreshBabyInfo();
                // Runs after refreshBabyInfo, so monitorEnabled here is the flag just read from
                // the buddy, and the box goes back to the stored state.
                fragment.checkBox.setChecked(fragment.monitorEnabled);
                break;
            }
            
            default:
                break;                
        }
        // Handler's base handleMessage does nothing, so this call adds no behavior.
        super.handleMessage(msg);
    }	
}
