/*
 * Binds one health-list row: its date, start-time, completion and total views are looked up once,
 * and its step and calorie cells get listeners that read this holder when tapped.
 * HealthListAdapter.getView keeps the holder as the row's tag and rewrites motionGroup and
 * position on each bind, so a recycled row's listeners act on the record it now shows.
 */
package com.tornenex.tracker.model;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.TripRecord;

final class HealthItemHolder {
    RelativeLayout stepCell;
    RelativeLayout calorieCell;
    TextView dateView;
    TextView stepStartTimeView;
    TextView calorieStartTimeView;
    TextView stepTargetView;
    TextView calorieTargetView;
    TextView stepCountView;
    TextView calorieCountView;
    final HealthListAdapter owner;
    /**
     * The constructor leaves both fields unset; getView fills them before returning the row.
     */
    TripRecord motionGroup;
    int position;

    public HealthItemHolder(HealthListAdapter healthlistadapter, View row) {
        owner = healthlistadapter;
        dateView = (TextView) row.findViewById(R.id.motion_date);//日期
        stepStartTimeView = (TextView) row.findViewById(R.id.motion_step_start_time);//记步记录开始时间
        calorieStartTimeView = (TextView) row.findViewById(R.id.motion_calorie_start_time);//卡路里记录开始时间
        stepTargetView = (TextView) row.findViewById(R.id.motion_step_target_complete);//记步完成率
        calorieTargetView = (TextView) row.findViewById(R.id.motion_calorie_target_complete);//卡路里完成率
        stepCountView = (TextView) row.findViewById(R.id.motion_step_count);//记步总数
        calorieCountView = (TextView) row.findViewById(R.id.motion_calorie_count);//卡路里总数
        stepCell = (RelativeLayout) row.findViewById(R.id.motion_step_cell);//记步统计结果
        calorieCell = (RelativeLayout) row.findViewById(R.id.motion_calorie_cell);//卡路里统计结果
        stepCell.setOnClickListener(new StepCellClickListener(this));
        calorieCell.setOnClickListener(new CalorieCellClickListener(this));
    }
}
