/*
 * Feeds a list of daily TripRecords to a ListView. setMotionGroups copies the records into the
 * adapter's own list, and getView fills one row per record with its date, the first step and trip
 * start times, the step total with its target completion, and the total time with an exercise
 * label. Each row's HealthItemHolder keeps the bound record and position, so its click listeners
 * can call getWeekMotions. That method gathers the nearby records that fall within seven days up
 * to the row's date and sorts them earliest first.
 */
package com.tornenex.tracker.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.TripRecord;
import com.tornenex.tracker.session.TripSegment;
import com.tornenex.tracker.session.TripStats;
import com.tornenex.tracker.session.TripSummary;
import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class HealthListAdapter extends BaseAdapter {
    Comparator dateComparator;
    /**
     * The cell click listeners read this to start the detail activities.
     */
    Activity activity;
    private LayoutInflater inflater;
    private ArrayList motionGroups;

    public HealthListAdapter(Activity act) {
        dateComparator = new DateMotionComparator();
        activity = act;
        inflater = LayoutInflater.from(activity);
        motionGroups = null;
    }

    /**
     * Returns null when no list has been set yet or when i is past the end.
     */
    private TripRecord getMotionGroup(int i) {
        TripRecord motionGroup = null;
        if (motionGroups != null && motionGroups.size() > i)
            motionGroup = (TripRecord) motionGroups.get(i);
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        return motionGroup;
    }

    /**
     * Scans at most seven entries, starting at position i, and keeps those dated from seven days
     * before trackId's day through that day, with both ends included. For example, if trackId's
     * day is D, an entry dated D-3 is kept, while entries dated D-8 or D+1 are skipped; entries
     * after i+6 are never examined.
     */
    public final ArrayList getWeekMotions(int i, String trackId) {
        ArrayList weekMotions = new ArrayList();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = AppUtils.parseDate(trackId, sdf).getTime();
        // 604800000 ms is exactly seven days.
        long sevenDayAgo = currentTime - 604800000L;
        int n = Math.min(i + 7, getCount());
        for (; i < n; ++i) {
            TripRecord item = getMotionGroup(i);
            long recordTime = AppUtils.parseDate(item.getTrackId(), sdf).getTime();
            if (recordTime > currentTime || recordTime < sevenDayAgo)
                continue;
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            weekMotions.add(item);
        }
        // Sorts the result earliest first with DateMotionComparator, whatever order the adapter
        // holds.
        Collections.sort(weekMotions, dateComparator);
        return weekMotions;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * stay hidden until this is called again; then asks the view to redraw.
     */
    public final void setMotionGroups(ArrayList motionGroups) {
        if (this.motionGroups == null) {
            this.motionGroups = new ArrayList();
        } else {
            this.motionGroups.clear();
        }
        this.motionGroups.addAll(motionGroups);
        notifyDataSetChanged();
    }

    public final int getCount() {
        int count = 0;
        if (motionGroups == null) {
            count = 0;
        } else {
            count = motionGroups.size();
        }
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        return count;
    }

    public final Object getItem(int i) {
        return getMotionGroup(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        HealthItemHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.health_list_item, null);
            viewHolder = new HealthItemHolder(this, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HealthItemHolder) convertView.getTag();
        }
        // Every bind resets the row to full width and a fixed height of 600 pixels.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 600));
        TripRecord motionGroup = getMotionGroup(position);
        String date = motionGroup.getTrackId();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        TripStats motionStats = motionGroup.getStats();
        TripSummary motionSummary = motionGroup.getSummary();
        // Start times come from the first step record and the first trip, converted from
        // AppUtils.timeFormat to HH:mm; with no entries they stay empty.
        String stepsStartTime = "";
        if (motionStats.getRecords().size() > 0) {
            stepsStartTime = AppUtils.reformatDateTime(((TripSegment) motionStats.getRecords().get(0)).getTime(), AppUtils.timeFormat, timeFormat);
        }
        String caloriesStartTime = "";
        if (motionSummary.getTrips().size() > 0) {
            caloriesStartTime = AppUtils.reformatDateTime(((TripSegment) motionSummary.getTrips().get(0)).getTime(), AppUtils.timeFormat, timeFormat);
        }
        // Picks the label by total time: above 150 gives full, above 50 nice, above 10 common, and
        // anything else little. For example, 60 gives nice, and exactly 50 gives common.
        int exerciseLabel = R.string.exercise_little;
        if (motionSummary.getTotalTime() > 150) {
            exerciseLabel = R.string.exercise_full;
        } else if (motionSummary.getTotalTime() > 50) {
            exerciseLabel = R.string.exercise_nice;
        } else if (motionSummary.getTotalTime() > 10) {
            exerciseLabel = R.string.exercise_common;
        }
        viewHolder.dateView.setText(date);
        viewHolder.stepStartTimeView.setText(stepsStartTime);
        viewHolder.calorieStartTimeView.setText(caloriesStartTime);
        viewHolder.stepCountView.setText(String.valueOf(motionStats.getOffsetTotal()));
        // The calorie cell shows the summary's total time as its count.
        viewHolder.calorieCountView.setText(String.valueOf(motionSummary.getTotalTime()));
        // Integer percentage of the target, rounded down. For example, 4500 of 6000 gives 75; a
        // zero target gives 100 once there are steps.
        int completionPercentage = (int) (motionStats.getOffsetTotal() * 100f / motionStats.getStepTarget());
        // Caps overshoot, so 9000 of 6000 shows 100. Zero steps with a zero target gives NaN,
        // which the cast turns into 0.
        if (completionPercentage > 100) {
            completionPercentage = 100;
        }
        viewHolder.stepTargetView.setText((new StringBuilder()).append(completionPercentage).append("%").toString());
        viewHolder.calorieTargetView.setText(exerciseLabel);
        // Stored so the cell listeners act on this row's record even after the view is recycled.
        viewHolder.motionGroup = motionGroup;
        viewHolder.position = position;
        return convertView;
    }
}
