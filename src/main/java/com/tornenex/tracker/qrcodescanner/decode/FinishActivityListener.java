/*
 * Finishes the given activity from any of its three entry points: a dialog cancel, a dialog button
 * click, or being run as a task. InactivityTimer uses the task form when its timeout expires.
 */
package com.tornenex.tracker.qrcodescanner.decode;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {
    private final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
    }

    @Override
    public final void run() {
        // Runs on the caller's thread; under InactivityTimer that is the scheduler's daemon
        // thread.
        activity.finish();
    }
}
