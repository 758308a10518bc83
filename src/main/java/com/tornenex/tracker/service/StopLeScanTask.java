/*
 * Stops the LE scan on the service's leScanCallback, clears BLEService.scanning and broadcasts
 * tracker.action.blestoppedscan, whether or not a scan was running.
 */
package com.tornenex.tracker.service;

import android.content.Intent;

final class StopLeScanTask implements Runnable {
    final BLEService service;

    StopLeScanTask(BLEService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BLEService.bluetoothAdapter.stopLeScan(this.service.leScanCallback);
        BLEService.getCallerFileName();
        new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("stop LE scan").toString();
        BLEService.scanning = false;
        this.service.sendBroadcast(new Intent("tracker.action.blestoppedscan"));
    }
}
