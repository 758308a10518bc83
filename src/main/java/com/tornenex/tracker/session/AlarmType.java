/*
 * Lists six alarm kinds, each with a fixed integer code. fromCode scans values() in order and
 * returns the matching constant, or null when no code matches.
 */
package com.tornenex.tracker.session;

public enum AlarmType {
	
	BEYOND_FENCE(1), 
	RECORD(2), 
	BLEDISCONNECT(3), 
	LOWBATTERY(4), 
	SOS(5), 
	EMERGENCY_LOCATION(6);
	
    private int code;
    
	private AlarmType(int code) {
		this.code = code;
	}

	/**
	 * @return the code
	 */
	public final int getCode() {
		return code;
	}
	
	public static AlarmType fromCode(int code) {
        for (AlarmType type : AlarmType.values()) {
            if (type.getCode() == code) {
                return type;
            }
	    }
        return null;
    }

}
