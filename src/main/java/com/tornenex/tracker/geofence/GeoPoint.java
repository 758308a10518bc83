/*
 * Mutable coordinate holder that the distance and coordinate conversion routines read from and
 * fill in; every field starts at zero.
 */
package com.tornenex.tracker.geofence;

public final class GeoPoint {
    public double lat = 0.0d;
    public double lng = 0.0d;
    public int dirCode = 0;
    public double level = 0.0d;
    public int unit = 0;

    public GeoPoint() {
        this.lat = 0.0d;
        this.lng = 0.0d;
        this.dirCode = 0;
        this.level = 0.0d;
        this.unit = 0;
    }
}
