/*
 * Runs when a BleConnection's 20-second timeout expires and clears the owner's timed-out flag.
 */
package com.tornenex.tracker.model;

import java.util.TimerTask;

final class ConnectionTimeoutTask extends TimerTask {
    final BleConnection owner;

    ConnectionTimeoutTask(BleConnection bleConnection) {
        owner = bleConnection;
    }

    public final void run() {
        if (owner.timer != null) {
            owner.timer.cancel();
            // A cancelled Timer cannot schedule again, so setting it to null lets enableTimeout
            // create a new one.
            owner.timer = null;
        }
        owner.timedOut = false;
    }
}
