/*
 * Handles a tap on a health row's step cell: it asks the holder's adapter for the week of records
 * up to the row's date, hands the row's record and that list to the current device, then opens
 * RecordStepsActivity.
 */
package com.tornenex.tracker.model;

import android.content.Intent;
import android.view.View;

import com.tornenex.tracker.RecordStepsActivity;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.Buddy;

import java.util.ArrayList;

final class StepCellClickListener implements View.OnClickListener {
    final HealthItemHolder holder;

    StepCellClickListener(HealthItemHolder healthitemholder) {
        holder = healthitemholder;
    }

    public final void onClick(View v) {
        ArrayList weekMotions = holder.owner.getWeekMotions(holder.position, holder.motionGroup.getTrackId());
        Intent intent = new Intent(holder.owner.activity, RecordStepsActivity.class);

        Buddy currentDevice = AppUtils.getCurrentDevice();
        // Without a current device the activity still opens, with nothing handed over.
        if (currentDevice != null) {
            currentDevice.setTripRecord(holder.motionGroup);
            currentDevice.setLocations(weekMotions);
        }
        holder.owner.activity.startActivity(intent);
    }
}
