/*
 * Keeps one static list shared across the process; addActivity appends each Activity it is given,
 * repeats included.
 */
package com.tornenex.tracker.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStack {
    public static List activities = new ArrayList();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }
}
