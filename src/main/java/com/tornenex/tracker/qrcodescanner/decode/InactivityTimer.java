/*
 * Finishes an activity once 300 seconds pass with no reset. Each resetInactivityTimer cancels the
 * pending task and schedules a new FinishActivityListener on one daemon scheduler thread. The
 * constructor starts the first countdown. shutdown cancels it and stops the scheduler; a reset
 * after that is rejected by the executor with RejectedExecutionException.
 */
package com.tornenex.tracker.qrcodescanner.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {
    private static final int INACTIVITY_DELAY_SECONDS = 300;
    private final ScheduledExecutorService scheduler;
    private final Activity activity;
    private ScheduledFuture timeoutFuture;

    public InactivityTimer(Activity activity) {
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
        this.timeoutFuture = null;
        this.activity = activity;
        resetInactivityTimer();
    }

    private void cancelTimer() {
        if (timeoutFuture != null) {
            // true interrupts the task if it is already running.
            timeoutFuture.cancel(true);
            timeoutFuture = null;
        }
    }

    public final void resetInactivityTimer() {
        cancelTimer();
        FinishActivityListener listener = new FinishActivityListener(activity);
        timeoutFuture = scheduler.schedule(listener, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    public final void shutdown() {
        cancelTimer();
        scheduler.shutdown();
    }
}
