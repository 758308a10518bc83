/*
 * Adds up segment counts for every segment TripRecord passes in, split by the outbound flag, and
 * keeps all segments in arrival order.
 */
package com.tornenex.tracker.session;

import java.io.Serializable;
import java.util.ArrayList;

public final class TripSummary implements Serializable {
	private int totalTime;
	private int outsideTime;
	private int insideTime;

	private int outsideDistance;
	private int insideDistance;

	private int reserved1;
	private int reserved2;
	ArrayList<TripSegment> trips;
	public TripSummary()
	{
		this.totalTime = 0;
		this.outsideTime = 0;
		this.insideTime = 0;
		this.outsideDistance = 0;
		this.insideDistance = 0;
		this.reserved1 = 0;
		this.reserved2 = 0;
		trips = new ArrayList<TripSegment>();
	}
	public final int getTotalTime() {
		return totalTime;
	}
	public final void addTrip(TripSegment trip) {
		// Example: an outbound segment with count 3 and another segment with count 5 give
		// totalTime 8, insideTime 3 and outsideTime 5.
		this.totalTime += trip.getCount();
		if (trip.isOutbound()) {
			this.insideTime += trip.getCount();
			// The double duration is added to an int field, so the compound assignment drops any
			// fraction.
			this.insideDistance += trip.getDuration();
		}else {
			this.outsideTime += trip.getCount();
			this.outsideDistance += trip.getDuration();
		}

		trips.add(trip);
	}

	public final int getOutsideTime() {
		return outsideTime;
	}

	public final int getOutsideDistance() {
		return outsideDistance;
	}

	public final ArrayList<TripSegment> getTrips() {
		return trips;
	}
}
