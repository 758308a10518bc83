/*
 * Receives LE scan results and, for each device, captures the active account at callback time and
 * posts a ScanDeviceTask to BLEService's UI handler, so matching and connecting run there rather
 * than inside the callback.
 */
package com.tornenex.tracker.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;

final class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    final BLEService service;

    DeviceScanCallback(BLEService service) {
        this.service = service;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        UserAccount account = AccountManager.getInstance().getActiveAccount();
        BLEService.runOnUiHandler(new ScanDeviceTask(this, device, account));
    }
}
