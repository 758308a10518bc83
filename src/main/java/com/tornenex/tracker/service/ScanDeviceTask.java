/*
 * Runs on the UI handler for each scanned device. A device qualifies when its advertised name is
 * 16 characters long and starts with BB, and it is matched against the active account's buddies by
 * the 14 characters after that prefix. A match is broadcast as ACTION_SCAN_DEV_FOUND with name,
 * MAC and IMEI, and any scan-connect entry with the same MAC is advanced with FSM event 0 and
 * connected directly.
 */
package com.tornenex.tracker.service;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.tornenex.tracker.model.BleConnection;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

final class ScanDeviceTask implements Runnable {
    final DeviceScanCallback scanCallback;
    private final BluetoothDevice device;
    private final UserAccount account;

    ScanDeviceTask(DeviceScanCallback scanCallback, BluetoothDevice device, UserAccount account) {
        this.scanCallback = scanCallback;
        this.device = device;
        this.account = account;
    }

    @Override
    public final void run() {
        if (this.device != null) {
            String deviceName = this.device.getName();
            // A null name fails the check. A 16-character name starting with BB leaves a
            // 14-character IMEI after substring(2).
            if (deviceName != null && deviceName.startsWith("BB") && deviceName.length() == 16) {
                BLEService.getCallerFileName();
                new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("Scan Found LE Dev:  ").append(this.device.getAddress()).toString();
                // The account was captured in DeviceScanCallback when the scan result arrived, and
                // it must be non-null here.
                Buddy buddy = this.account.findBuddyByImei(deviceName.substring(2));
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                if (buddy != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.tornenex.tracker.ACTION_SCAN_DEV_FOUND");
                    intent.putExtra("name", buddy.getDisplayName());
                    intent.putExtra("mac", this.device.getAddress());
                    intent.putExtra("imei", this.device.getName().substring(2));
                    this.scanCallback.service.sendBroadcast(intent);
                    // A null scanConnectList only skips the connect step; the found broadcast has
                    // already been sent.
                    if (BLEService.scanConnectList != null) {
                        for (BleConnection conn : BLEService.scanConnectList) {
                            // The scan-connect list is keyed by MAC via getMac. Each matching
                            // entry gets FSM event 0 before the direct connect.
                            if (this.device.getAddress().equals(conn.getMac())) {
                                BLEService.getCallerFileName();
                                new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("Scan Callback Connect Dev:  ").append(this.device.getAddress()).toString();
                                BLEService service = this.scanCallback.service;
                                BLEService.handleFsmEvent(conn.getMac(), 0);
                                BLEService.connectDirectly(service, this.device.getAddress());
                            }
                        }
                    }
                }
            }
        }
    }
}
