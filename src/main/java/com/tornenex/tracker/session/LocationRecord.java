/*
 * Holds one position reading in fields set only by the constructor; toString is its only output.
 */
package com.tornenex.tracker.session;

/**
 * One saved position of a device, with the date and time it was taken.
 */
public final class LocationRecord {
	private String mac;
	private String date;
	private String time;
	private RecordType type;
	private double latitude;
	private double longitude;
	private String address;

	public LocationRecord(String mac, String date, String time, RecordType type,
			double latitude, double longitude, String address) {
		this.mac = mac;
		this.date = date;
		this.time = time;
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	/**
	 * mac,date,time,type,latitude,longitude,address
	 */
	@Override
	public String toString() {
		// Concatenation prints a null field as null and the RecordType by its constant name;
		// commas inside address are written unchanged.
		return mac + "," + date + "," + time + "," + type + "," + latitude + "," + longitude + "," + address;
	}
}
