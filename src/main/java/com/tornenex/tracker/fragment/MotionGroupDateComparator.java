/*
 * Comparator that orders trip records newest first by parsing each track id as a yyyy-MM-dd date;
 * the motion list uses it to sort its groups.
 */
package com.tornenex.tracker.fragment;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import com.tornenex.tracker.session.TripRecord;
import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.DebugLog;

final class MotionGroupDateComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		TripRecord g1 = (TripRecord) lhs;
		TripRecord g2 = (TripRecord) rhs;
		long offset = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = AppUtils.parseDate(g1.getTrackId(), format);
		Date date2 = AppUtils.parseDate(g2.getTrackId(), format);
		// If either id fails to parse, the pair compares equal. Otherwise a later lhs gives
		// date2.compareTo(date1) = -1, so lhs sorts first; the result is only -1, 0 or 1, so the
		// int cast is exact.
		if (date1 != null && date2 != null) {
			offset = date2.compareTo(date1);
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		return (int) offset;
	}
}
