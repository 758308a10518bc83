package com.tornenex.tracker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tornenex.tracker.model.BleConnection;
import com.tornenex.tracker.util.DebugLog;

/**
 * Broadcasts the tapped device for a direct connection. position must be a valid index into the
 * adapter's devices list.
 */
final class BLEDeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BLEScanActivity activity;

    BLEDeviceItemClickListener(final BLEScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Intent intent = new Intent();
        intent.setAction("com.tornenex.tracker.ACTION_CONNECTING_DIRECTLY");
        // Keys are used as they stand: "DevName" carries the device name and "mac" the MAC address.
        // Receivers must read them under these keys.
        intent.putExtra("DevName", ((BleConnection) activity.scanListAdapter.items.get(position)).getDeviceName());
        intent.putExtra("mac", ((BleConnection) activity.scanListAdapter.items.get(position)).getMac());
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        activity.sendBroadcast(intent);
    }
}
