/*
 * Parses one location report from JSON and derives the coordinates the track code needs. parseJson
 * reads the numeric fields and flag bits, and converts the position to GCJ-02 when flagged to get
 * the adjusted coordinates. It drops the point when those fall outside the rectangle tested by
 * isOutsideChina. Otherwise it inverts the conversion by bisection to get the fence coordinates
 * and builds a TrackPoint. TrackAnalyzer keeps only waypoints whose getTrack is not null.
 */
package com.tornenex.tracker.geofence;

import org.json.JSONException;
import org.json.JSONObject;

public final class Waypoint {
    /**
     * Sorted from high to low; getSignalPercent relies on that order.
     */
    static final int[] signalThresholds = new int[]{4145, 4120, 4102, 4084, 4069, 4055, 4042, 4031, 4020, 4009, 3997, 3986, 3975, 3965, 3955, 3946, 3938, 3930, 3922, 3913, 3905, 3897, 3889, 3881, 3874, 3866, 3858, 3850, 3844, 3836, 3829, 3822, 3815, 3809, 3802, 3796, 3790, 3784, 3779, 3773, 3769, 3764, 3760, 3756, 3752, 3749, 3747, 3744, 3743, 3741, 3739, 3739, 3737, 3735, 3734, 3732, 3731, 3729, 3727, 3725, 3723, 3721, 3717, 3714, 3709, 3703, 3697, 3689, 3678, 3668, 3657, 3646, 3635, 3624, 3613, 3604, 3595, 3587, 3578, 3570, 3562, 3555, 3548, 3540, 3532, 3524, 3516, 3507, 3499, 3490, 3480, 3471, 3461, 3451, 3441, 3431, 3420, 3419, 3407, 3390};
    public String serialNumber = "";
    /**
     * Text of the T field, used as the point's time and for interval arithmetic; empty when T is
     * absent.
     */
    public String label = null;
    public int speed = 0;
    /**
     * Value of DS; TrackAnalyzer treats its growth between readings as step distance.
     */
    public int distance = 0;
    public boolean gpsLocated = false;
    public boolean stepping = false;
    private JSONObject json = null;
    private TrackPoint track = null;
    private int status = 0;
    private int duration = 0;
    private double lat = 0.0d;
    private double lng = 0.0d;
    private int order = 0;
    private int signal = 0;
    private boolean bit0Set = false;
    private boolean bit2Set = false;
    private boolean bit3Set = false;
    public boolean needsConversion = false;
    public boolean flagged = false;
    private int flags = 0;
    private double adjLat = 0.0d;
    private double adjLng = 0.0d;
    private double fenceLat = 0.0d;
    private double fenceLng = 0.0d;
    /**
     * Value of AC; TrackAnalyzer drops a reading whose non-zero accuracy equals the previous
     * one's.
     */
    private double accuracy = 0.0d;
    private String prefix = "";

    public Waypoint(String jsonText) {
        parseJson(jsonText);
    }

    public Waypoint(String prefix, String serialNumber, String jsonText) {
        this.prefix = prefix;
        this.serialNumber = serialNumber;
        parseJson(jsonText);
    }

    private static double absValue(double value) {
        return value > 0.0d ? value : value * -1.0d;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6378137 m, where 0.017453292519943295
     * is pi/180 for degrees to radians. The result is truncated to whole metres: rounding at four
     * decimal places and then dividing by 10000L drops the fraction, so 123.56 m gives 123.
     */
    public static int distanceMeters(GeoPoint from, GeoPoint to) {
        double lat1 = 0.017453292519943295d * from.lat;
        double lat2 = 0.017453292519943295d * to.lat;
        double lng1 = 0.017453292519943295d * from.lng;
        double lng2 = 0.017453292519943295d * to.lng;
        double h = Math.pow(Math.sin((lat1 - lat2) / 2.0d), 2.0d) + (Math.pow(Math.sin((lng1 - lng2) / 2.0d), 2.0d) * (Math.cos(lat1) * Math.cos(lat2)));
        return (int) (Math.round(((Math.asin(Math.sqrt(h)) * 2.0d) * 6378137.0d) * 10000.0d) / 10000L);
    }

    /**
     * A missing key reads as 0 instead of throwing; a present key whose value is not a number
     * still throws JSONException.
     */
    private int readInt(String key) throws JSONException {
        return this.json.has(key) ? this.json.getInt(key) : 0;
    }

    private static boolean isOutsideChina(double lat, double lng) {
        // Points outside this box are copied unchanged by toGcj02 and discarded by parseJson.
        return lng < 72.004d || lng > 137.8347d || lat < 0.8293d || lat > 55.8271d;
    }

    private double readDouble(String key) throws JSONException {
        return this.json.has(key) ? this.json.getDouble(key) : 0.0d;
    }

    // Finds by bisection the point whose GCJ-02 conversion matches the given point.
    private static void inverseTransform(GeoPoint target, GeoPoint result) {
        // Searches a box 0.01 degrees either side of the target, halving it on each of at most 50
        // passes and stopping once both errors are under 1e-7 degrees. Whatever midpoint it last
        // tried is left in result, converged or not.
        double minLat = target.lat - 0.01d;
        double minLng = target.lng - 0.01d;
        double maxLat = target.lat + 0.01d;
        double maxLng = target.lng + 0.01d;
        GeoPoint converted = new GeoPoint();
        int steps = 0;
        for (int remaining = 50; remaining > 0; remaining--) {
            result.lat = (minLat + maxLat) / 2.0d;
            result.lng = (minLng + maxLng) / 2.0d;
            toGcj02(result, converted);
            double latError = converted.lat - target.lat;
            double lngError = converted.lng - target.lng;
            if (Math.abs(latError) < 1.0E-7d) {
                if (Math.abs(lngError) < 1.0E-7d) {
                    break;
                }
            }
            // When the converted value overshoots, the upper bound moves down; otherwise the lower
            // bound moves up, for each axis independently.
            if (latError > 0.0d) {
                maxLat = result.lat;
            } else {
                minLat = result.lat;
            }
            if (lngError > 0.0d) {
                maxLng = result.lng;
            } else {
                minLng = result.lng;
            }
            int nextSteps = steps + 1;
            if (nextSteps > 10000) {
                return;
            }
            steps = nextSteps;
        }
    }

    // Converts WGS-84 coordinates to GCJ-02; points outside China are copied unchanged.
    private static void toGcj02(GeoPoint source, GeoPoint result) {
        if (isOutsideChina(source.lat, source.lng)) {
            result.lat = source.lat;
            result.lng = source.lng;
            return;
        }
        // x and y are offsets from longitude 105 and latitude 35; dLat and dLng are
        // polynomial-plus-sine offsets built from them.
        double x = source.lng - 105.0d;
        double y = source.lat - 35.0d;
        double latBase = -100.0d + 2.0d * x + 3.0d * y + 0.2d * y * y + 0.1d * x * y + 0.2d * Math.sqrt(absValue(x));
        double latWave = 20.0d * Math.sin(6.0d * x * Math.PI);
        double latPartial = (Math.sin(x * 2.0d * Math.PI) * 20.0d + latWave) * 2.0d / 3.0d + latBase + (20.0d
                * Math.sin(Math.PI * y) + 40.0d * Math.sin(y / 3.0d * Math.PI)) * 2.0d / 3.0d;
        double latWave2 = 160.0d * Math.sin(y / 12.0d * Math.PI);
        double dLat = latPartial + (Math.sin(y * Math.PI / 30.0d) * 320.0d + latWave2) * 2.0d / 3.0d;
        double x2 = source.lng - 105.0d;
        double y2 = source.lat - 35.0d;
        double lngPartial = y2 * (0.1d * x2) + (300.0d + x2 + 2.0d * y2 + 0.1d * x2 * x2) + 0.1d * Math.sqrt(absValue(x2)) + (20.0d
                * Math.sin(6.0d * x2 * Math.PI) + 20.0d * Math.sin(2.0d * x2 * Math.PI)) * 2.0d
                / 3.0d + (20.0d * Math.sin(Math.PI * x2) + 40.0d * Math.sin(x2 / 3.0d * Math.PI))
                * 2.0d / 3.0d;
        double lngWave = 150.0d * Math.sin(x2 / 12.0d * Math.PI);
        double dLng = (Math.sin(x2 / 30.0d * Math.PI) * 300.0d + lngWave) * 2.0d / 3.0d + lngPartial;
        double radLat = source.lat / 180.0d * Math.PI;
        double sinLat = Math.sin(radLat);
        // magic is 1 - 0.006693421622965943·sin²(lat). The latitude offset is divided by
        // 6335552.717 / magic^1.5 and the longitude offset by 6378245·cos(lat) / sqrt(magic),
        // turning both into degrees before they are added to the source point. 6335552.717 equals
        // 6378245 × (1 - 0.006693421622965943).
        double magic = 1.0d - sinLat * (0.006693421622965943d * sinLat);
        double sqrtMagic = Math.sqrt(magic);
        double lngOffset = dLng * 180.0d / (Math.cos(radLat) * (6378245.0d / sqrtMagic) * Math.PI);
        result.lat = dLat * 180.0d / (6335552.717000426d / (magic * sqrtMagic) * Math.PI) + source.lat;
        result.lng = source.lng + lngOffset;
    }

    /**
     * Fields default to 0, or an empty label, when their keys are absent. On a JSONException the
     * stack trace is printed, json is cleared and track stays null, so the analyzer discards the
     * waypoint.
     */
    private void parseJson(String jsonText) {
        try {
            this.json = new JSONObject(jsonText);
            this.status = readInt("S");
            this.duration = readInt("D");
            this.lat = readDouble("A");
            this.lng = readDouble("N");
            this.accuracy = readDouble("AC");
            this.order = readInt("O");
            this.distance = readInt("DS");
            this.signal = readInt("V");
            this.flags = readInt("G");
            this.speed = readInt("SP");
            this.label = this.json.has("T") ? this.json.getString("T") : "";
            // Bits of G: 2 marks a GPS fix, 16 stepping, 32 that the raw position needs GCJ-02
            // conversion, and 64 flagged; bits 1, 4 and 8 go to bit0Set, bit2Set and bit3Set.
            this.bit0Set = (this.flags & 1) > 0;
            this.gpsLocated = (this.flags & 2) > 0;
            this.bit2Set = (this.flags & 4) > 0;
            this.bit3Set = (this.flags & 8) > 0;
            this.stepping = (this.flags & 16) > 0;
            this.needsConversion = (this.flags & 32) > 0;
            this.flagged = (this.flags & 64) > 0;
            GeoPoint source = new GeoPoint();
            source.lat = this.lat;
            source.lng = this.lng;
            source.dirCode = this.duration;
            source.level = this.status;
            GeoPoint adjusted = new GeoPoint();
            // Without bit 32, the raw position is used as is.
            if (this.needsConversion) {
                toGcj02(source, adjusted);
            } else {
                adjusted.lat = this.lat;
                adjusted.lng = this.lng;
            }
            this.adjLat = adjusted.lat;
            this.adjLng = adjusted.lng;
            // Discards a point whose adjusted position falls outside the conversion box, leaving
            // track null.
            if (isOutsideChina(this.adjLat, this.adjLng)) {
                this.track = null;
                return;
            }
            GeoPoint fencePoint = new GeoPoint();
            // The fence coordinates are the point whose GCJ-02 conversion gives the adjusted
            // position; TrackAnalyzer measures distances between them.
            inverseTransform(adjusted, fencePoint);
            this.fenceLat = fencePoint.lat;
            this.fenceLng = fencePoint.lng;
            this.track = new TrackPoint();
            // Built last, so the TrackPoint sees every field already parsed.
            this.track.loadFromWaypoint(this);
        } catch (JSONException e) {
            e.printStackTrace();
            this.json = null;
        }
    }

    public final int getOrder() {
        return this.order;
    }

    public final double getAdjLat() {
        return this.adjLat;
    }

    public final double getFenceLat() {
        return this.fenceLat;
    }

    public final double getFenceLng() {
        return this.fenceLng;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final double getAdjLng() {
        return this.adjLng;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getDistance() {
        return this.distance;
    }

    public final TrackPoint getTrack() {
        return this.track;
    }

    // Looks the raw reading up in the descending threshold table and turns it into a percentage.
    public final int getSignalPercent() {
        // Scans from the end for the last threshold the reading is below and returns 100 minus its
        // one-based position. E.g. 3000 is below the final entry (index 99) and gives 0, 4130 is
        // below only the first entry and gives 99, and anything at or above 4145 gives 100.
        for (int index = signalThresholds.length - 1; index >= 0; index--) {
            if (this.signal < signalThresholds[index]) {
                return 100 - (index + 1);
            }
        }
        return 100;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final double getAccuracy() {
        return this.accuracy;
    }
}
