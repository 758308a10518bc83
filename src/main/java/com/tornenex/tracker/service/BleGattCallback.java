/*
 * Handles GATT connection-state changes for BLEService. A successful connect removes the device
 * from the scan-connect list, feeds FSM event 4, registers the GATT with the service, stops any
 * alert sound and turns off the connection's timeout. A failed connect feeds event 3. A disconnect
 * unregisters the device and feeds event 5, adds the device back to the scan-connect list when its
 * record reports connected, and then releases the GATT.
 */
package com.tornenex.tracker.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

import com.tornenex.tracker.model.BleConnection;
import com.tornenex.tracker.util.DebugLog;

final class BleGattCallback extends BluetoothGattCallback {
    final BLEService service;

    BleGattCallback(BLEService service) {
        this.service = service;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        String mac = gatt.getDevice().getAddress();
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BLEService.getCallerFileName();
                new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("Mac: ").append(mac).append(" onConnectionStateChange connected").toString();
                BLEService.removeFromScanConnectList(mac);
                BLEService.handleFsmEvent(mac, 4);
                BLEService.onGattConnected(this.service, gatt.getDevice().getAddress(), gatt);
                BLEService.stopSound();
                BleConnection connection = BLEService.findByMac(mac);
                if (connection != null) {
                    connection.enableTimeout(false);
                    return;
                }
                return;
            }
            // Reached when the new state is STATE_CONNECTED but the status is not GATT_SUCCESS.
            BLEService.getCallerFileName();
            new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append(" onConnectionStateChange failed").toString();
            BLEService.handleFsmEvent(mac, 3);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            BLEService.getCallerFileName();
            new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append(" onConnectionStateChange: ").append(mac).append(" disconnected").toString();
            // isConnected is read from the record fetched before onGattDisconnected is called. A
            // device with no record gets no scan-connect entry.
            BleConnection old = BLEService.findByMac(mac);
            BLEService.onGattDisconnected(this.service, mac);
            BLEService.handleFsmEvent(mac, 5);
            if (old != null) {
                if (old.isConnected()) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    this.service.addToScanConnectList(mac);
                } else {
                    BLEService.getCallerFileName();
                    new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append(" disconnect: ").append(mac).append(" don't need reconnect").toString();
                }
            }
            // disconnect followed by close releases this GATT client, so a later connection needs
            // a new connectGatt call, as in DirectConnectTask.
            gatt.disconnect();
            gatt.close();
        }
    }
}
