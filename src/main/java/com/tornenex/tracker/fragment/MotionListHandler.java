/*
 * Message dispatcher for the motion list. Every refresh, load-more, timeout and server reply
 * reaches the fragment as a message code here. Codes 1-6 stop the pull-to-refresh header or the
 * load-more footer and show toasts. Codes 7-11 dismiss the progress dialog first; 9 and 10 hand
 * server payloads to background tasks, and 8 and 11 clear the loading flags.
 */
package com.tornenex.tracker.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

final class MotionListHandler extends Handler {
	private final MotionListFragment motionFragment;

	MotionListHandler(MotionListFragment fragment) {
		this.motionFragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:// network error prompt
			motionFragment.ptrLayout.refreshComplete();
			Toast.makeText(motionFragment.activity,
					R.string.error_network_prompt_string, Toast.LENGTH_SHORT)
					.show();
			break;

		case 2:// is the last data
			motionFragment.ptrLayout.refreshComplete();
			Toast.makeText(motionFragment.activity, R.string.is_last_data,
					Toast.LENGTH_SHORT).show();
			break;

		// Ends a pull-down refresh; posted by the refresh timeout and by a load-more that arrives
		// during a refresh.
		case 3:// Dwon
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			motionFragment.ptrLayout.refreshComplete();
			motionFragment.refreshing = false;
			break;

		case 4:
			motionFragment.listView.setLoadFinished();
			Toast.makeText(motionFragment.activity,
					R.string.error_network_prompt_string, Toast.LENGTH_SHORT)
					.show();
			break;

		// Posted by the load-more timeout; it clears loadingMore again, which the timeout has
		// already done.
		case 5:
			motionFragment.listView.setLoadFinished();
			Toast.makeText(motionFragment.activity, R.string.no_more_data,
					Toast.LENGTH_SHORT).show();
			motionFragment.loadingMore = false;
			break;

		// Ends a load-more without a toast; posted when a refresh starts during a load-more.
		case 6:// Up
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			motionFragment.listView.setLoadFinished();
			motionFragment.loadingMore = false;
			break;

		case 7:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			// msg.obj carries the text to show.
			String text = (String) msg.obj;
			Toast.makeText(motionFragment.activity, text,
					Toast.LENGTH_SHORT).show();
			break;
		// The common end of any load: both flags cleared and both indicators stopped, so the next
		// pull or load-more can start.
		case 8:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			motionFragment.refreshing = false;
			motionFragment.loadingMore = false;
			motionFragment.listView.setLoadFinished();
			motionFragment.ptrLayout.refreshComplete();
			break;
		case 9: {
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			String data = (String) msg.obj;
			// Only a non-empty time-list payload is parsed; an empty one just dismisses the dialog
			// and leaves the flags for the timeouts.
			if (data != null && data.length() > 0) {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				new MotionListLoadTask(motionFragment, data).execute();
			}
		}
			break;
		case 10:// one day's motion data
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			String result = (String) msg.obj;
			// A null payload starts no task.
			if (result != null) {
				new MotionJsonTask(motionFragment, result).execute();
			}
			break;
		// Clears the flags but leaves the header and footer indicators running.
		case 11:
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
			motionFragment.refreshing = false;
			motionFragment.loadingMore = false;
			break;
		default:
			break;
		}
	}
}
