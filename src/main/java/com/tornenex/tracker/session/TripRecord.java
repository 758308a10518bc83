/*
 * Builds one trip from a log object whose first key is "mwp" followed by the track id. Its "P"
 * array is sorted by descending "O" and turned into TripSegments in that order. Each segment
 * receives the previous point's raw start, distance, count and time, so it can store differences.
 * Every segment goes to the TripSummary; only those not marked outbound go to the TripStats.
 */
package com.tornenex.tracker.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TripRecord implements Serializable {
	private String serialNumber;
	private String trackId;
	private TripSummary summary;
	private TripStats stats;

	/**
	 * Transient, so it is not serialized and is null in a deserialized record; only the JSON
	 * constructor uses it.
	 */
	transient Comparator comparator = new JsonOrderComparator(this);
	/**
	 * Leaves every field null.
	 */
	public TripRecord()
	{

	}

	public TripRecord(JSONObject log)
	{
		this.serialNumber = "";
		this.trackId = "";
		// TripStats reads the active buddy's step target, so building a record requires an active
		// account with an active buddy.
		this.stats = new TripStats();
		this.summary = new TripSummary();

		if (log == null || log.length() <= 0)
			return;

		Iterator iter = log.keys();
		if (iter == null || !iter.hasNext())
			return;

		// Only the first key returned by the iterator is examined.
		String key = (String)iter.next();
		if(key == null || key.length() <= 2 || !key.startsWith("mwp"))
			return;

		try {
			JSONObject record = log.getJSONObject(key);
			if (record == null)
				return;

			// "mwp123" gives trackId "123"; the key "mwp" alone gives an empty id.
			trackId = key.substring(3);
			serialNumber = record.getString("SN");
			JSONArray points = record.getJSONArray("P");

			if (points == null || points.length() <= 0)
				return;

			ArrayList jsonArray = new ArrayList();
			for (int i = 0; i < points.length(); i++)
				jsonArray.add(points.getJSONObject(i));

			// After sorting, each segment's predecessor is the point with the next higher "O".
			Collections.sort(jsonArray, comparator);
			int offset = 0;
			int distance = 0;
			int count = 0;
			String preTimeString = "";
			for (int i = 0; i < jsonArray.size();i++) {
				JSONObject entry = (JSONObject) jsonArray.get(i);
				TripSegment segment = new TripSegment(entry, trackId, offset, distance, count, preTimeString);
				summary.addTrip(segment);
				if (!segment.isOutbound())
					stats.addRecord(segment);
				preTimeString = segment.getTime();
				offset = segment.getRawStart();
				distance = segment.getRawDistance();
				count = segment.getRawCount();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final TripSummary getSummary() {
		return this.summary;
	}

	public final String getTrackId() {
		return trackId;
	}

	public final TripStats getStats() {
		return stats;
	}
}
