/*
 * Handler-side half of the scan timer: calls BLEService.repeatScan for the service that owns its
 * ScanTimerTask.
 */
package com.tornenex.tracker.service;

final class ScanTimerPostTask implements Runnable {
    final ScanTimerTask timerTask;

    ScanTimerPostTask(ScanTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        BLEService.repeatScan(this.timerTask.service);
    }
}
