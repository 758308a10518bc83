/*
 * Turns one point object into a segment. It stores start, distance and count as differences from
 * the previous point's raw values, plus the seconds between this point's time and the previous
 * one. The raw values are kept so the next segment can subtract them.
 */
package com.tornenex.tracker.session;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.CommonUtils;

import org.json.JSONObject;

public final class TripSegment implements Serializable {
	private int offset;
	private int pos;
	private String time;
	private int count;
	private int start;
	private int end;
	private int distance;
	private String key;
	private int rawStart;
	private int rawCount;
	private int rawDistance;
	boolean outbound;
	private double duration;
	// offset, dist and step are the raw values of the previous segment
	public TripSegment(JSONObject stats, String key,
			int offset, int dist, int step, String prevTime) {
		int _offset = CommonUtils.optInt(stats, "O");
		int _start = CommonUtils.optInt(stats, "S");
		int _dist = CommonUtils.optInt(stats, "D");
		int _end = CommonUtils.optInt(stats, "E");
		int _count = CommonUtils.optInt(stats, "C");
		int _pos = CommonUtils.optInt(stats, "P");
		String _time = CommonUtils.optString(stats, "T");
		this.offset = _offset;
		// A negative difference is treated as a restart, and the raw value is kept: previous raw
		// 100 and current 160 give 60, while 100 then 40 gives 40. Distance and count below follow
		// the same rule.
		this.start = (_start - offset >= 0) ? _start - offset : _start;
		this.pos = _pos;
		this.distance = (_dist - dist >= 0) ? _dist - dist : _dist;
		this.end = _end;
		this.count = (_count - step >= 0) ? _count - step : _count;
		this.key = key;
		this.time = _time;
		this.rawStart = _start;
		this.rawDistance = _dist;
		this.rawCount = _count;

		// A start difference of zero or less marks the segment outbound.
		if (this.start > 0)
			this.outbound = false;
		else
			this.outbound = true;

		// seconds between this segment and the previous one
		double dura = 0.0;
		// The first segment, with an empty prevTime, and any time string shorter than eight
		// characters get duration 0.
		if (prevTime != null && prevTime.length() >= 8) {
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			Date stime = AppUtils.parseDate(this.time, timeFormat);
			Date etime = AppUtils.parseDate(prevTime, timeFormat);
			if (etime == null || stime == null)
				dura = 0.0;
			else {
				// Integer division drops the milliseconds before abs, so 12:00:05 after 12:00:00
				// gives 5. Times carry no date, so 23:59:59 and 00:00:01 give 86398.
				long diff = stime.getTime() - etime.getTime();
				dura = Math.abs(diff/1000);
			}
		}

		this.duration = dura;
	}
	public final String getTime() {
		return this.time;
	}
	public final int getStart() {
		return start;
	}
	public final int getPos() {
		return pos;
	}
	public final int getCount() {
		return count;
	}
	public final int getRawStart() {
		return this.rawStart;
	}
	public final int getRawCount() {
		return rawCount;
	}
	public final int getRawDistance() {
		return this.rawDistance;
	}
	public final double getDuration() {
		return this.duration;
	}
	public final int getEnd() {
		return end;
	}
	public final boolean isOutbound() {
		return outbound;
	}
	public final int getDistance() {
		return this.distance;
	}
}
