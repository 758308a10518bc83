/*
 * Message handler for the buddy list activity. A message with what 1 dismisses the shared progress
 * dialog, what 3 calls onSyncComplete, and any other code goes only to the base Handler.
 */
package com.tornenex.tracker;

import android.os.Handler;
import android.os.Message;

import com.tornenex.tracker.util.ProgressDialogManager;

/**
 * Internal use.
 */
final class SycBuddyListHandler extends Handler {
	
	final SycBuddyListActivity activity;
	
	SycBuddyListHandler(SycBuddyListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				ProgressDialogManager.getInstance().dismissDialog();
				break;
			case 3:
				activity.onSyncComplete();
				break;
		}
		super.handleMessage(message);
	}
	
}
