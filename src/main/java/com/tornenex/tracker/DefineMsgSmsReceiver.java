/*
 * Receives the sent-status broadcast for an SMS command. It closes the progress dialog, then
 * finishes DefineMsgActivity if sending succeeded. Otherwise it toasts the command's label
 * followed by the fail text.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

final class DefineMsgSmsReceiver extends BroadcastReceiver {
	final DefineMsgActivity activity;

	DefineMsgSmsReceiver(DefineMsgActivity definemsgactivity) {
		super();
		this.activity = definemsgactivity;
	}

	public final void onReceive(Context context, Intent intent) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		if(intent.getAction().equals("sentSMSAction")) {
			// Defaults to 0 when the extra is missing, which selects the first label.
			int commandId = intent.getIntExtra("commandID", 0);
			String sms = AppUtils.getStringSafe(context, R.string.sms);
			// Indexed by commandID. Most entries are the generic sms text; only indices 8, 9, 13,
			// 14 and 15 name a specific command. There are 25 entries, so in the failure branch a
			// commandID outside 0 to 24 throws.
			String labels[] = {
				sms, 
				sms, 
				sms, 
				sms, 
				sms, 
				sms, sms, 
				sms, AppUtils.getStringSafe(context, R.string.set_no_close), 
				AppUtils.getStringSafe(context, R.string.set_pos_report_time), 
				sms,
				sms,
				sms, 
				AppUtils.getStringSafe(context, R.string.set_contacts),
				AppUtils.getStringSafe(context, R.string.get_record_prompt_string),
				AppUtils.getStringSafe(context, R.string.get_last_pos), 
				sms,
				sms,
				sms,
				sms,
				sms,
				sms,
				sms,
				sms,
				sms
			};
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			// Only RESULT_OK finishes the screen; every other result code shows the failure toast.
			switch(getResultCode()) {
			
			case Activity.RESULT_OK:
				activity.finish();
				break;
			default:
				Toast.makeText(activity, (new StringBuilder(String.valueOf(labels[commandId]))).append(AppUtils.getStringSafe(context, R.string.fail)).toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
