/*
 * Orders TripRecords by the day parsed from each track id as yyyy-MM-dd, earliest first;
 * HealthListAdapter sorts a week's records with it.
 */
package com.tornenex.tracker.model;

import com.tornenex.tracker.session.TripRecord;
import com.tornenex.tracker.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Comparator;

final class DateMotionComparator implements Comparator {
    public final int compare(Object obj1, Object obj2) {
        TripRecord mg1 = (TripRecord) obj1;
        TripRecord mg2 = (TripRecord) obj2;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return AppUtils.parseDate(mg1.getTrackId(), format).compareTo(AppUtils.parseDate(mg2.getTrackId(), format));
    }
}
