/*
 * Shows the network error toast when a progress-dialog wait times out. It uses the registration
 * activity as the context and fetches the text through AppUtils.getStringSafe.
 */
package com.tornenex.tracker;

import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.util.TimeoutListener;

final class RegisterNetworkCallback implements TimeoutListener {
	final RegisterActivity activity;

	RegisterNetworkCallback(final RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout(final ProgressDialogManager manager) {
		Toast.makeText(activity, AppUtils.getStringSafe(activity, R.string.error_network_prompt_string), Toast.LENGTH_SHORT).show();
	}

}
