/*
 * Adds up start and distance differences and tracks the largest end value over the segments
 * TripRecord passes in, keeping them in arrival order. The step target is fixed at construction
 * from the account singleton.
 */
package com.tornenex.tracker.session;

import java.io.Serializable;
import java.util.ArrayList;

public final class TripStats implements Serializable {
	private int stepTarget;
	private int offsetTotal;
	private int distanceTotal;
	private int reserved;
	private int maxEnd;

	ArrayList<TripSegment> records;
	/**
	 * Reads the step target from the active account's active buddy, so both must exist.
	 */
	public TripStats()
	{
		stepTarget = AccountManager.getInstance().getActiveAccount().getActiveBuddy().getStepTarget();
		offsetTotal = 0;
		distanceTotal = 0;
		reserved = 0;
		maxEnd = 0;
		records = new ArrayList<TripSegment>();
	}
	public final int getStepTarget() {
		return this.stepTarget;
	}
	public final void addRecord(TripSegment record) {
		offsetTotal += record.getStart();
		distanceTotal += record.getDistance();
		// maxEnd starts at 0, so negative end values never become the maximum.
		maxEnd =  maxEnd > record.getEnd() ? maxEnd: record.getEnd();
		records.add(record);
	}
	public final int getOffsetTotal() {
		return offsetTotal;
	}
	public final int getMaxEnd() {
		return maxEnd;
	}
	public final int getDistanceTotal() {
		return distanceTotal;
	}
	public final ArrayList<TripSegment> getRecords() {
		return records;
	}
}
