/*
 * Broadcast receiver that keeps FenceActivity in step with other components. It can finish the
 * screen, close the progress dialog once device info arrived, toast a network error when that
 * failed, and reload the adapter's fences on the getdresssucc action.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tornenex.tracker.util.ProgressDialogManager;

final class FenceReceiver extends BroadcastReceiver {
	final FenceActivity activity;

	FenceReceiver(FenceActivity fenceactivity) {
		super();
		this.activity = fenceactivity;
	}

	public final void onReceive(Context context, Intent intent) {
		// The device-info failure branch only toasts; it leaves the progress dialog open.
		if (intent.getAction().equals("tracker.action.finishfenceactivity"))
			activity.finish();
		else if (intent.getAction().equals("getDeviceInfoSuccessAction")) {
			ProgressDialogManager.getInstance();
			ProgressDialogManager.dismissDialog();
		} else if (intent.getAction().equals("getDeviceInfoFailedAction"))
			Toast.makeText(activity, R.string.error_network_prompt_string, Toast.LENGTH_SHORT).show();
		else if (intent.getAction().equals("getdresssucc") && activity.fenceAdapter != null)
			activity.fenceAdapter.reloadFences();
	}
}
