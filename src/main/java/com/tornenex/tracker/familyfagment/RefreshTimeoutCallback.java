/*
 * When the reload dialog opened after a successful member delete times out, shows a
 * refresh-timeout toast using the dialog manager's context; it does not dismiss the dialog or
 * retry.
 */
package com.tornenex.tracker.familyfagment;

import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class RefreshTimeoutCallback implements TimeoutListener {
	final FamilyReceiver receiver;

	RefreshTimeoutCallback(FamilyReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onTimeout(ProgressDialogManager manager) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		Toast.makeText(manager.getContext(),
				R.string.refresh_timeout_string,
				Toast.LENGTH_SHORT).show();
	}
}
