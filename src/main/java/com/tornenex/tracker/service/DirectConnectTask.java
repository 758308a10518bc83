/*
 * Runnable that opens a GATT connection to its device with autoConnect false, using the
 * application context and the service's shared gattCallback. Connection results arrive through
 * that callback, and the returned BluetoothGatt is not stored here.
 */
package com.tornenex.tracker.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

final class DirectConnectTask implements Runnable {
    final BLEService service;
    private final BluetoothDevice device;

    DirectConnectTask(BLEService service, BluetoothDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public final void run() {
        BluetoothGatt gatt = this.device.connectGatt(BLEService.appContext, false, this.service.gattCallback);
        BLEService.getCallerFileName();
        new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append(" DirectlyConnectBleDevice gatt return ").append(gatt).toString();
    }
}
