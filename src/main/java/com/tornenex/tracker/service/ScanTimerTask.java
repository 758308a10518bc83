/*
 * Timer task that moves from the Timer thread onto BLEService.scanHandler, posting a new
 * ScanTimerPostTask each time it fires.
 */
package com.tornenex.tracker.service;

import java.util.TimerTask;

final class ScanTimerTask extends TimerTask {
    final BLEService service;

    ScanTimerTask(BLEService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BLEService.scanHandler.post(new ScanTimerPostTask(this));
    }
}
