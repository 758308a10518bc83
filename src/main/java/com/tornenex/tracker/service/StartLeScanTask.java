/*
 * Starts a legacy LE scan with the service's leScanCallback. On success it stamps lastScanTime,
 * sets scanning and broadcasts tracker.action.blestartedscan. If the first start fails, it stops
 * the scan on the same callback and tries once more, doing the same bookkeeping only if the retry
 * succeeds.
 */
package com.tornenex.tracker.service;

import android.content.Intent;

import java.util.Calendar;

final class StartLeScanTask implements Runnable {
    final BLEService service;

    StartLeScanTask(BLEService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        boolean startLeScanSuccess = BLEService.bluetoothAdapter.startLeScan(this.service.leScanCallback);
        BLEService.getCallerFileName();
        new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("start LE scan ").append(startLeScanSuccess).toString();
        if (startLeScanSuccess) {
            BLEService.lastScanTime = Calendar.getInstance().getTimeInMillis();
            BLEService.scanning = true;
            this.service.sendBroadcast(new Intent("tracker.action.blestartedscan"));
            return;
        }
        // Stopping first releases any scan registered for this callback before the single retry.
        // If the retry also fails, scanning and lastScanTime stay unchanged and nothing is
        // broadcast.
        BLEService.bluetoothAdapter.stopLeScan(this.service.leScanCallback);
        BLEService.getCallerFileName();
        new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("stop LE scan for start scan").toString();
        boolean retry = BLEService.bluetoothAdapter.startLeScan(this.service.leScanCallback);
        BLEService.getCallerFileName();
        new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("restart LE scan ").append(retry).toString();
        if (retry) {
            BLEService.lastScanTime = Calendar.getInstance().getTimeInMillis();
            BLEService.scanning = true;
            this.service.sendBroadcast(new Intent("tracker.action.blestartedscan"));
        }
    }
}
