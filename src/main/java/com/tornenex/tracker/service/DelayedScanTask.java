/*
 * Runnable that asks BLEService for a scan with scan set to true, passing the autoRestart flag
 * given at construction as requestScan's third argument.
 */
package com.tornenex.tracker.service;

final class DelayedScanTask implements Runnable {
    final BLEService service;
    private final boolean autoRestart;

    DelayedScanTask(BLEService service, boolean autoRestart) {
        this.service = service;
        this.autoRestart = autoRestart;
    }

    @Override
    public final void run() {
        BLEService.getCallerFileName();
        new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("Scaning, After 10s start Scan").toString();
        BLEService.requestScan(this.service, true, this.autoRestart);
    }
}
