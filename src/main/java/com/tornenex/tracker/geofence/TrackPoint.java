/*
 * Holds one kept point of an analysed track: position, timing, signal and locate type, plus the
 * bearing, validity, duration and fence data later written onto it. loadFromWaypoint copies in a
 * parsed Waypoint's values, and TrackAnalyzer then sets duration, valid and bearing through the
 * setters.
 */
package com.tornenex.tracker.geofence;

public final class TrackPoint {
    private final double degreesPerRadian = 57.29577951308232d;
    private boolean visited;
    private String info = "";
    /**
     * Degrees as computed in TrackAnalyzer.updateHeadings: 0 for a move toward higher latitude,
     * -90 toward higher longitude.
     */
    private double bearing = 0.0d;
    private String name = "";
    private int order = 0;
    private double lat = 0.0d;
    private double lng = 0.0d;
    private int radius = 300;
    private int signal = 0;
    private int status = 0;
    private int duration = 0;
    private byte type = 0;
    private boolean valid = true;
    private String rawLabel = null;
    private int speed = 0;
    private int dataType = 0;
    private String serialNumber = null;
    private String time = null;
    private int fenceState = 0;
    private int fenceIndex = 0;

    /**
     * The constructor overrides the field defaults, setting type to 1 and radius to 10 rather than
     * 300; loadFromWaypoint replaces both.
     */
    public TrackPoint() {
        this.order = 0;
        this.lat = 0.0d;
        this.lng = 0.0d;
        this.signal = 0;
        this.status = 0;
        this.duration = 0;
        this.type = 1;
        this.radius = 10;
        this.dataType = 0;
        this.valid = true;
        this.rawLabel = null;
        this.serialNumber = null;
        this.time = null;
        this.speed = 0;
        this.fenceState = 0;
    }

    public final String getName() {
        return this.name;
    }

    public final void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public final void setFenceState(int fenceState) {
        this.fenceState = fenceState;
    }

    /**
     * Copies from a parsed waypoint: the adjusted coordinates as position, half the D value as
     * radius, the getSignalPercent result as signal, the T label as time and the DS value into
     * dataType. A waypoint flagged both GPS and stepping counts as GPS, because that bit is tested
     * first.
     */
    public final void loadFromWaypoint(Waypoint waypoint) {
        this.order = waypoint.getOrder();
        this.lat = waypoint.getAdjLat();
        this.lng = waypoint.getAdjLng();
        this.radius = waypoint.getDuration() / 2;
        this.signal = waypoint.getSignalPercent();
        this.status = waypoint.getStatus();
        this.serialNumber = waypoint.serialNumber;
        this.time = waypoint.label;
        this.dataType = waypoint.distance;
        this.speed = waypoint.speed;
        if (waypoint.gpsLocated) {
            this.type = 2;
        } else if (waypoint.stepping) {
            this.type = 3;
        } else {
            this.type = 1;
        }
    }

    // Locate type as in loadFromWaypoint: 1 LBS, 2 GPS, 3 stepping.
    public final void setLocateType(int type) {
        // The value is narrowed to a byte, so only values from -128 to 127 survive unchanged.
        this.type = (byte) type;
    }

    public final void setFenceIndex(int fenceIndex) {
        this.fenceIndex = fenceIndex;
    }

    public final int getFenceIndex() {
        return this.fenceIndex;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * TrackAnalyzer sets this to true only when the point's fence classification came out NONE.
     */
    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    public final int getFenceState() {
        return this.fenceState;
    }

    public final void setLat(double lat) {
        this.lat = lat;
    }

    public final void setSignal(int signal) {
        this.signal = signal;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Seconds from this point's time to the next kept point, or to the last reading for the final
     * point.
     */
    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final String getInfo() {
        return this.info;
    }

    public final void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public final boolean isVisited() {
        return this.visited;
    }

    /**
     * The visited flag can only be switched on; no method clears it.
     */
    public final void markVisited() {
        this.visited = true;
    }

    public final float getBearingAsFloat() {
        return (float) this.bearing;
    }

    public final double getLat() {
        return this.lat;
    }

    public final double getLng() {
        return this.lng;
    }

    public final int getRadius() {
        return this.radius;
    }

    public final int getSignal() {
        return this.signal;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final byte getType() {
        return this.type;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final String getTime() {
        return this.time;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }
}
