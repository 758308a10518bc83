package com.tornenex.tracker.session;

import org.json.JSONObject;

import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.CommonUtils;

/**
 * Holds one alarm record. The JSON constructor reads short keys; the other constructors and
 * setters fill fields directly.
 */
public final class Alarm {

	private String imei = "";

	private String date = "";

	private String time = "";

	private AlarmType type = AlarmType.BEYOND_FENCE;

	private int status = 0;

	private double longitude = 0.0;

	private double latitude = 0.0;

	private String address = "";

	private int fenceId = 0;

	private String note = "";

	private int index = 1;

	private String picture = "";

	private String extra = "";

	private int version = 0;

	public Alarm() {
		imei = "";
		date = "";
		time = "";
		type = AlarmType.BEYOND_FENCE;
		status = 0;
		longitude = 0;
		latitude = 0;
		address = "";
		fenceId = 0;
		note = "";
		index = 1;
		picture = "";
		extra = "";
		version = 0;
	}

	/**
	 * Only the listed fields are set here. fenceId, note, picture, extra and version keep their
	 * field defaults, index stays 1, and status is reset to 0.
	 */
	public Alarm(String imei, String date, String time, AlarmType type,
			double longitude, double latitude, String address) {
		this.imei = imei;
		this.date = date;
		this.time = time;
		this.type = type;
		this.status = 0;
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
	}

	/**
	 * A null or empty object leaves every field at its initializer value: type BEYOND_FENCE, index
	 * 1, empty strings and zeros.
	 */
	public Alarm(JSONObject json) {
		if (json != null && json.length() > 0) {
			String rtime = CommonUtils.optString(json, "T");
			int alarmid = CommonUtils.optInt(json, "CA");
			CommonUtils.optInt(json, "FNI");

			AlarmType alarmtype = AlarmType.BEYOND_FENCE;
			// The "CA" numbers differ from AlarmType codes. For example, CA 3 gives LOWBATTERY,
			// whose code is 4, so AlarmType.fromCode cannot replace this switch. CA 1 and 2 both
			// mean BEYOND_FENCE. Any other value falls back to BEYOND_FENCE, and BLEDISCONNECT is
			// never produced here.
			switch (alarmid) {
			case 1:
			case 2:
				alarmtype = AlarmType.BEYOND_FENCE;
				break;
			case 3:
				alarmtype = AlarmType.LOWBATTERY;
				break;
			case 4:
				alarmtype = AlarmType.RECORD;
				break;
			case 5:
				alarmtype = AlarmType.EMERGENCY_LOCATION;
				break;
			case 6:
				alarmtype = AlarmType.SOS;
				break;
			default:
				break;
			}
			this.type = alarmtype;

			this.imei = CommonUtils.optString(json, "SN");

			// Date and time are both split from the single "T" value.
			this.date = AppUtils.toDateOnly(rtime);

			this.time = AppUtils.toTimeOnly(rtime);

			// Parsed alarms always start with status 0; only setStatus changes it.
			this.status = 0;

			// Longitude comes from "L" and latitude from "N", both stored exactly as read, with no
			// scaling.
			this.longitude = CommonUtils.optDouble(json, "L");

			this.latitude = CommonUtils.optDouble(json, "N");

			this.fenceId = CommonUtils.optInt(json, "FI");

			this.version = CommonUtils.optInt(json, "V");

			this.picture = CommonUtils.optString(json, "PA");
		}
	}

	/**
	 * @return the imei
	 */
	public final String getImei() {
		return imei;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public final void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public final void setType(AlarmType type) {
		this.type = type;
	}

	/**
	 * @param imei
	 *            the imei to set
	 */
	public final void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * @return the date
	 */
	public final String getDate() {
		return date;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param fenceId
	 *            the fenceId to set
	 */
	public final void setFenceId(int fenceId) {
		this.fenceId = fenceId;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public final void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the time
	 */
	public final String getTime() {
		return time;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public final void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the type
	 */
	public final AlarmType getType() {
		return type;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public final void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public final void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the status
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public final void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the longitude
	 */
	public final double getLongitude() {
		return longitude;
	}

	/**
	 * @param picture
	 *            the picture to set
	 */
	public final void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * @return the latitude
	 */
	public final double getLatitude() {
		return latitude;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public final void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * @return the address
	 */
	public final String getAddress() {
		return address;
	}

	/**
	 * @return the fenceId
	 */
	public final int getFenceId() {
		return fenceId;
	}

	/**
	 * @return the note
	 */
	public final String getNote() {
		return note;
	}

	/**
	 * @return the index
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * @return the picture
	 */
	public final String getPicture() {
		return picture;
	}

	/**
	 * @return the extra
	 */
	public final String getExtra() {
		return extra;
	}

	/**
	 * @return the version
	 */
	public final int getVersion() {
		return version;
	}

}
