/*
 * Lists the three fence outcomes a track point can get, each carrying a fixed integer code.
 */
package com.tornenex.tracker.geofence;

public enum FenceState {
    NONE(0),
    OUT_SAFE_AREA(1),
    IN_DANGEROUS_AREA(2);

    private int code;

    private FenceState(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
