/*
 * Click handler that, when Bluetooth is on, clears the scan list, broadcasts a start-scan intent
 * with scan set to true, and turns on the search animation. When Bluetooth is off, it only shows a
 * short toast.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.service.BLEService;

/**
 * Starts a BLE scan on the BLE scan activity if bluetooth is enabled.
 */
final class BleScanStartListener implements View.OnClickListener {
	
	final BLEScanActivity activity;
	
	BleScanStartListener(BLEScanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		BLEService bleService = BLEService.getInstance(activity);
		if (bleService.isBluetoothEnabled()) {
			// Cleared before the broadcast so that results of the new scan don't mix with an
			// earlier list.
			activity.scanListAdapter.clearItems();
			activity.sendBroadcast(new Intent().setAction(
					"com.tornenex.tracker.ACTION_STARTSCAN").putExtra("scan", true));
			activity.searchAnimationLayout.setAnimating(true);
		} else {
			Toast.makeText(
					activity,
					AppUtils.getStringSafe(activity,
							R.string.bluetooth_isnot_open),
					Toast.LENGTH_SHORT).show();
		}
	}
	
}
