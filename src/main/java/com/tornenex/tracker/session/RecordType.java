package com.tornenex.tracker.session;

/**
 * Why a location record was taken.
 */
public enum RecordType {
	/** a BLE tag went out of range */
	BLEDISCONNECT
}
