/*
 * Handles a tap on a health row's calorie cell: it takes the week of records around the row from
 * the holder's adapter, hands the row's record and that list to the current device, then opens
 * SportMonitorActivity.
 */
package com.tornenex.tracker.model;

import android.content.Intent;
import android.view.View;

import com.tornenex.tracker.SportMonitorActivity;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.Buddy;

import java.util.ArrayList;

final class CalorieCellClickListener implements View.OnClickListener {
    final HealthItemHolder holder;

    CalorieCellClickListener(HealthItemHolder healthitemholder) {
        holder = healthitemholder;
    }

    public final void onClick(View view) {
        // Position and record are the ones the adapter's getView last bound to this holder.
        ArrayList weekMotions = holder.owner.getWeekMotions(holder.position, holder.motionGroup.getTrackId());
        Intent intent = new Intent(holder.owner.activity, SportMonitorActivity.class);
        Buddy currentDevice = AppUtils.getCurrentDevice();
        if (currentDevice != null) {
            currentDevice.setTripRecord(holder.motionGroup);
            currentDevice.setLocations(weekMotions);
        }
        holder.owner.activity.startActivity(intent);
    }
}
