/*
 * Message handler for the tracker activity. A message with what 1 dismisses the shared progress
 * dialog, what 2 passes an Integer count to updateTip, and what 3 runs checkValidBuddy.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;

import com.tornenex.tracker.util.ProgressDialogManager;

/**
 * Internal use.
 */
final class TrackerHandler extends Handler {
	
	final TrackerActivity activity;
	
	TrackerHandler(TrackerActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message message) {
		int count;
		switch (message.what) {
			case 1:// dismiss dialog
				ProgressDialogManager.getInstance().dismissDialog();
				break;
			case 2:
				// obj must be an Integer; a null or any other type throws on the cast or the
				// unboxing.
				count = (Integer) (message.obj);
				activity.updateTip(count);
				break;
			case 3:
				activity.checkValidBuddy();
				break;
		}
		super.handleMessage(message);
	}
}
