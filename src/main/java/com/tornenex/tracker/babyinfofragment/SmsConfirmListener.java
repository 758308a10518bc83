/*
 * Right button of the monitoring dialog. With a ready SIM it encodes the setting byte through
 * ByteCommand, sends it as an SMS to the phone number taken in BabySetFragment.onClick, and then
 * starts the same PkSettingTask as the network button, so BabySetHandler still gets a reply.
 * Without a SIM it only shows a toast. The NoticeDialog is dismissed on both branches.
 */
package com.tornenex.tracker.babyinfofragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.datamanager.ByteCommand;
import com.tornenex.tracker.request.PkSettingTask;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.view.NoticeDialog;

final class SmsConfirmListener implements OnClickListener
{
    
	/**
	 * Set once in the constructor from values captured when the dialog was built.
	 */
	private  String phoneNumber;
    private  byte settingType;
    private  NoticeDialog dialog;
    final BabySetFragment fragment;
    
    SmsConfirmListener(BabySetFragment fragment, String phoneNumber, byte settingType, NoticeDialog noticeDialog)
    {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
        this.settingType = settingType;
        dialog = noticeDialog;
    }

    public final void onClick(View v)
    {
    	
    	 if(!com.tornenex.tracker.util.AppUtils.isSimReady(fragment.context))
         {
        	 Toast.makeText(fragment.context, R.string.please_insert_sim, Toast.LENGTH_SHORT).show();
        	 
         }else{
        	 
        	// new String(byte[]) decodes with the platform default charset, so the SMS text
        	// depends on that charset.
        	byte[] data = ByteCommand.create(settingType).encode();
     		
        	String message = new String(data);	
     		
     		DebugLog.getCallerInfo();
     		DebugLog.endLog();
     		
     		// The same command id goes into both the sent and the delivery intents under
     		// "commandID".
     		int command_id=8;
     		// The two PendingIntents share request code 0 but have different actions, so they stay
     		// distinct; FLAG_ONE_SHOT lets each fire only once.
     		Intent sendIntent = new Intent("sentSMSAction"); 
     		sendIntent.putExtra("commandID", command_id);
     		PendingIntent sentPI = PendingIntent.getBroadcast(fragment.context, 0, 
     				sendIntent, PendingIntent.FLAG_ONE_SHOT);     
     		Intent deliverIntent = new Intent("deliverySMSAction");     	
     		deliverIntent.putExtra("commandID", command_id);
     		PendingIntent deliverPI = PendingIntent.getBroadcast(fragment.context, 0, 
     				deliverIntent, PendingIntent.FLAG_ONE_SHOT);
     		SmsManager smsManager = SmsManager.getDefault();
     		// A null service center makes SmsManager use the default one.
     		smsManager.sendTextMessage(phoneNumber, 
     				null, message, sentPI, deliverPI);
             
     		
     		// After the SMS, the network request is also sent with settingValue, showing the same
     		// progress dialog as the network button.
     		final UserAccount loginUser = AppUtils.getLoginUser();
             if(loginUser!=null)
             {
                 final Buddy buddy = loginUser.getActiveBuddy();
                 if(buddy != null)
                 {
                	 ProgressDialogManager.getInstance().show(fragment.getActivity(), 
                             AppUtils.getStringSafe(fragment.getActivity(), R.string.setting_string), 
                             fragment.getActivity().getString(R.string.wait_string), 
                             30, new NoCloseTimeoutListener(fragment));
                     new PkSettingTask(loginUser.getUserId(), 
                             loginUser.getPassword(), buddy.getImei(), 
                             buddy.getIndex(), buddy.getRole(),
                             fragment.settingValue,fragment.handler,fragment.getActivity()).start();                
                 }
             }
    		
         	
         }
    	 
        // Reached on both branches, so the dialog closes even when no SIM is ready.
        dialog.dismiss();
    }
}
