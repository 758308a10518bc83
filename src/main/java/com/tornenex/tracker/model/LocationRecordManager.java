/*
 * One process-wide store for location records, created from the first caller's application
 * context.
 */
package com.tornenex.tracker.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornenex.tracker.session.LocationRecord;

/**
 * Keeps each user's location records, one line each, in the preferences file "LocationRecords".
 */
public final class LocationRecordManager {
	private static LocationRecordManager instance;
	private SharedPreferences preferences;

	private LocationRecordManager(Context context) {
		preferences = context.getSharedPreferences("LocationRecords", Context.MODE_PRIVATE);
	}

	public static synchronized LocationRecordManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the instance does not hold on to an activity.
			instance = new LocationRecordManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void addRecord(String userId, LocationRecord record) {
		// Reads, appends and writes under this object's lock, so calls from different threads lose
		// no line. For example, stored "a\n" plus a record that prints as "b" becomes "a\nb\n";
		// apply writes to disk asynchronously.
		String records = preferences.getString(userId, "");
		preferences.edit().putString(userId, records + record + "\n").apply();
	}
}
