/*
 * Comparator for time-list items: newest date first, with dates parsed as yyyy-MM-dd; the fragment
 * holds it as timeComparator.
 */
package com.tornenex.tracker.fragment;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.DebugLog;

final class TimeSlotComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		MotionListItem item1 = (MotionListItem) lhs;
		MotionListItem item2 = (MotionListItem) rhs;
		long offset = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = AppUtils.parseDate(item1.getDate(), format);
		Date date2 = AppUtils.parseDate(item2.getDate(), format);
		// Items whose dates fail to parse compare equal. Date.compareTo yields only -1, 0 or 1, so
		// a later item1 returns -1 and sorts first.
		if (date1 != null && date2 != null) {
			offset = date2.compareTo(date1);
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		return (int) offset;
	}
}
