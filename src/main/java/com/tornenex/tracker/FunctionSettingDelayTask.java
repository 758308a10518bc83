/*
 * Runnable that sends one buddy's IMEI, index and role index through the activity's sendSetting,
 * waits, then calls syncData.
 */
package com.tornenex.tracker;

import com.tornenex.tracker.session.Buddy;

final class FunctionSettingDelayTask implements Runnable {

    final FunctionSettingActivity activity;

    private final Buddy item;

    FunctionSettingDelayTask(FunctionSettingActivity activity, Buddy item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.sendSetting(item.getImei(), item.getIndex(),
                item.getRoleIndex());
        try {
            // Blocks whichever thread runs this task for 1000 ms; an interrupt only prints the
            // trace, and syncData still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.syncData();
    }
}
