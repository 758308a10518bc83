/*
 * Main-thread handler that routes fence messages to FenceActivity's static callbacks. The error
 * and network codes close the progress dialog and toast. The other codes pass on the fence info
 * string, a list position or the deletion result.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;

final class FenceHandler extends Handler {
	final FenceActivity activity;

	FenceHandler(FenceActivity fenceactivity) {
		activity = fenceactivity;
	}

	/**
	 * Codes: 1 error text, 10 network failure, 9 fence result, 11 delete the fence at a position, 12 deleted;
	 * only 1 and 10 close the progress dialog.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			String text = (String)message.obj;
			        
			// Empty text and the shared token-error message are dropped without a toast.
			if(!"".equals(text) && !AppUtils.tokenErrorMessage.equals(text))
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			break;
		
		case 10:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			Toast.makeText(activity, R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
			break;
			
		case 9:
			FenceActivity.onFenceInfoReceived(activity, (String)message.obj);
			break;
			
		case 11:
			// Code 11 carries the list position as a boxed Integer.
			int position = ((Integer)message.obj).intValue();
			FenceActivity.deleteFence(activity, position);
			break;
			
		case 12:
			FenceActivity.onFenceDeleted(activity);
			break;

		default:
			break;
		}
		super.handleMessage(message);
		
	}
}
