/*
 * Main-thread handler for BabyInfoActivity. It first closes any progress dialog, then dispatches
 * by message code to the nickname results, the info submission or the post-save refresh.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.util.ProgressDialogManager;

final class BabyInfoHandler extends Handler {
	final BabyInfoActivity activity;

	BabyInfoHandler(BabyInfoActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		ProgressDialogManager.getInstance();
		ProgressDialogManager.dismissDialog();
		switch (message.what) {
		case 2:
			break;
		case 3:
			BabyInfoActivity.onNicknameChangeSuccess(activity);
			break;
		case 4:
			BabyInfoActivity.onNicknameChangeFailed(activity);
			break;
		case 5:
			// Code 5 carries comma-separated integers; for example "1,2,3,4" gives
			// submitBabyInfo(1, 2, 3, 4). Fewer than four parts are ignored, and a non-number part
			// throws NumberFormatException.
			String[] values = ((String) message.obj).split(",");
			if(values.length > 3)
				activity.submitBabyInfo(Integer.valueOf(values[0]).intValue(), Integer.valueOf(values[1]).intValue(), Integer.valueOf(values[2]).intValue(), Integer.valueOf(values[3]).intValue());
			break;
		case 7:
			int 	textId = ((Integer) message.obj).intValue();
			// Code 7 carries a string resource id. When the confirm button is visible, the screen
			// closes with a refresh and no toast is shown.
			if(activity.sureButton.isShown()){
			
				activity.finishAndRefresh();
			}
			else{
				
				Toast.makeText(activity.context, textId, Toast.LENGTH_SHORT).show();
				activity.refreshInfo();
			}
			break;
		default:
			break;
		}
		super.handleMessage(message);
	}
}
