/*
 * Turns a device's raw location reports into a thinned, annotated track. Either entry point parses
 * JSON objects into Waypoint instances and keeps only those that built a TrackPoint. It then calls
 * buildTrack and updateHeadings in that order. buildTrack sorts the waypoints and keeps those that
 * pass speed and distance filters, and updateHeadings needs that output to set each point's valid
 * flag from the fence check and its bearing toward the following point. The instance fields
 * waypoints, trackPoints and serialNumber carry state between these steps, and trackPoints is the
 * returned result.
 */
package com.tornenex.tracker.geofence;

import android.content.Context;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.GeoFence;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackAnalyzer {
    /**
     * Equals 180 divided by pi; multiplying radians by it gives degrees in updateHeadings.
     */
    private final double degreesPerRadian = 57.29577951308232d;
    private Context context = null;
    /**
     * Result of the last analysis, replaced only when buildTrack finds at least one waypoint, so
     * with no usable waypoints it keeps whatever an earlier call on this instance left, or null on
     * a fresh instance.
     */
    public ArrayList trackPoints = null;
    private ArrayList waypoints = null;
    private JSONObject jsonData = null;
    /**
     * When set, waypoints are built with the three-argument constructor, which takes this as their
     * serial number along with an empty prefix.
     */
    private String deviceCode = null;
    /**
     * classify uses this to find the buddy whose fences apply; each entry point sets it before
     * buildTrack runs.
     */
    private String serialNumber = null;

    public TrackAnalyzer() {
    }

    public TrackAnalyzer(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /**
     * Returns the seconds from start to end when both are exactly HH:mm:ss, else 0; e.g. 10:00:00
     * to 10:01:30 gives 90, and an end before the start gives a negative value because both are
     * parsed onto the same day.
     */
    private static int statTimeInterval(String start, String end) {
        if (start != null && start.matches("[0-9]{2}:[0-9]{2}:[0-9]{2}")) {
            if (end != null && end.matches("[0-9]{2}:[0-9]{2}:[0-9]{2}")) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                try {
                    Date parse = simpleDateFormat.parse(start);
                    return (int) (simpleDateFormat.parse(end).getTime() - parse.getTime()) / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    // Fence states: 1 inside a safe area, 3 outside it, 4 inside a dangerous area, 2 outside it, 0 not in schedule.
    private FenceState classify(double lat, double lng, String date, String time) {
        // Starts at NONE and stays there unless the buddy registered under serialNumber has active
        // fences. Only the first two active fences are examined, and each is rated only when the
        // point's date and time fall inside its schedule; otherwise its state stays 0.
        FenceState fenceState = FenceState.NONE;
        Buddy buddy = AccountManager.getInstance().getActiveAccount().findBuddyByImei(this.serialNumber);
        if (buddy != null) {
            if (buddy.getFences() != null) {
                ArrayList geoFences = buddy.getFences().getActiveFences();
                if (geoFences != null) {
                    if (geoFences.size() > 0) {
                        int secondState = 0;
                        int firstState;
                        GeoFence firstFence = (GeoFence) geoFences.get(0);
                        if (isWithinSchedule(date, time, firstFence)) {
                            // Straight-line distance in degrees scaled by 100000 so it can be
                            // compared with the fence radius; e.g. a point 0.003 degrees north of
                            // the centre gives 300, which counts as inside a radius of 300 because
                            // only a strictly larger distance is outside.
                            double distance = Math.sqrt(Math.pow(firstFence.getLatitude() - lat, 2.0d) + Math.pow(firstFence.getLongitude() - lng, 2.0d)) * 100000.0d;
                            // An in/out value of 1 makes the fence a dangerous area (4 inside, 2
                            // outside); any other value makes it a safe area (1 inside, 3
                            // outside).
                            switch (firstFence.getInOut()) {
                                case 1:
                                    firstState = distance > firstFence.getRadius() ? 2 : 4;
                                    break;
                                default:
                                    firstState = distance > firstFence.getRadius() ? 3 : 1;
                                    break;
                            }
                        } else {
                            firstState = 0;
                        }
                        // Being inside a dangerous first fence settles the result, so the second
                        // fence is then skipped.
                        if (firstState == 4) {
                            fenceState = FenceState.IN_DANGEROUS_AREA;
                            firstFence.getName();
                        }
                        if (geoFences.size() > 1) {
                            if (fenceState == FenceState.NONE) {
                                GeoFence secondFence = (GeoFence) geoFences.get(1);
                                if (isWithinSchedule(date, time, secondFence)) {
                                    double distance = Math.sqrt(Math.pow(secondFence.getLatitude() - lat, 2.0d) + Math.pow(secondFence.getLongitude() - lng, 2.0d)) * 100000.0d;
                                    switch (secondFence.getInOut()) {
                                        case 1:
                                            if (distance > secondFence.getRadius()) {
                                                secondState = 2;
                                                break;
                                            }
                                            secondState = 4;
                                            break;
                                        default:
                                            if (distance > secondFence.getRadius()) {
                                                secondState = 3;
                                                break;
                                            }
                                            secondState = 1;
                                            break;
                                    }
                                }
                                // With two fences, being inside a dangerous second fence wins.
                                // Three pairs give OUT_SAFE_AREA: outside both safe areas (3,3),
                                // outside a dangerous first while inside a safe second (2,1), or
                                // outside a safe first and a dangerous second (3,2). Any other
                                // pair, such as (3,1) or a first fence out of schedule with (0,3),
                                // leaves NONE.
                                if (secondState == 4) {
                                    fenceState = FenceState.IN_DANGEROUS_AREA;
                                    secondFence.getName();
                                } else if ((firstState == 3 && secondState == 3) || (firstState == 2 && secondState == 1)) {
                                    fenceState = FenceState.OUT_SAFE_AREA;
                                    secondFence.getName();
                                } else if (firstState == 3 && secondState == 2) {
                                    fenceState = FenceState.OUT_SAFE_AREA;
                                    firstFence.getName();
                                }
                            }
                        } else if (fenceState == FenceState.NONE && firstState == 3) {
                            // With a single active fence, only being outside a safe area (state 3)
                            // yields OUT_SAFE_AREA.
                            fenceState = FenceState.OUT_SAFE_AREA;
                            firstFence.getName();
                        }
                    }
                }
            }
        }
        return fenceState;
    }

    /**
     * Walks the track in list order and marks each point valid only when classify returns NONE. It
     * gives every point except the last a bearing toward the next one, and the last keeps its
     * default 0. Does nothing when buildTrack left no points.
     */
    private void updateHeadings() {
        if (this.trackPoints != null) {
            if (this.trackPoints.size() != 0) {
                TrackPoint current = (TrackPoint) this.trackPoints.get(0);
                FenceState classify = classify(current.getLat(), current.getLng(), current.getSerialNumber(), current.getTime());
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                current.setValid(classify == FenceState.NONE);
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                for (int i = 1; i < this.trackPoints.size(); i++) {
                    TrackPoint next = (TrackPoint) this.trackPoints.get(i);
                    FenceState classify2 = classify(next.getLat(), next.getLng(), next.getSerialNumber(), next.getTime());
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    next.setValid(classify2 == FenceState.NONE);
                    // atan2 of latitude change over longitude change, in degrees, minus 90: a move
                    // due north gives 90 - 90 = 0, due east 0 - 90 = -90, due west 180 - 90 = 90
                    // and due south -90 - 90 = -180.
                    current.setBearing(Math.atan2(next.getLat() - current.getLat(), next.getLng() - current.getLng()) * degreesPerRadian - 90.0d);
                    current = next;
                }
            } else {
                return;
            }
        }
    }

    /**
     * True only when date plus time parse as yyyy-MM-dd HH:mm:ss and fall inside the fence's day
     * and time window; a null date or fence, or any parse failure, gives false.
     */
    private static boolean isWithinSchedule(String date, String time, GeoFence geoFence) {
        if (date != null) {
            if (date != null) {
                if (geoFence != null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date parsed = simpleDateFormat.parse(new StringBuilder(String.valueOf(date)).append(" ").append(time).toString());
                        Calendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.setTime(parsed);
                        int dayOfWeek = gregorianCalendar.get(Calendar.DAY_OF_WEEK);
                        // Monday is 1 and Sunday is 7.
                        int weekday = dayOfWeek != 1 ? dayOfWeek - 1 : 7;
                        int hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
                        int minute = gregorianCalendar.get(Calendar.MINUTE);
                        // Fence days are zero-based from Monday, hence the +1. Fence times count
                        // half-hour slots, so both sides are compared in seconds of the day, and
                        // the point's own seconds are ignored. E.g. startTime 16 and endTime 36
                        // allow 08:00 through 18:00 inclusive.
                        if (weekday >= geoFence.getStartDay() + 1 && weekday <= geoFence.getEndDay() + 1
                                && hour * 3600 + minute * 60 >= geoFence.getStartTime() * 30 * 60
                                && hour * 3600 + minute * 60 <= geoFence.getEndTime() * 30 * 60) {
                            return true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sorts waypoints with WaypointOrderComparator (highest order first) and builds trackPoints
     * from them, always keeping the first. Each later waypoint is tested against the one directly
     * before it in the sorted list, whether or not that one was kept. A dropped waypoint extends
     * the duration of the last kept point instead of adding a new one.
     */
    private void buildTrack() {
        if (this.waypoints != null) {
            if (this.waypoints.size() != 0) {
                this.trackPoints = new ArrayList();
                Collections.sort(this.waypoints, new WaypointOrderComparator());
                TrackPoint trackPoint = new TrackPoint();
                Waypoint waypoint = (Waypoint) this.waypoints.get(0);
                trackPoint.loadFromWaypoint(waypoint);
                this.trackPoints.add(trackPoint);
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                Waypoint previous = waypoint;
                TrackPoint lastPoint = trackPoint;
                // Start time of the last kept point; durations are measured from it.
                String time = trackPoint.getTime();
                int i = 1;
                while (i < this.waypoints.size()) {
                    Waypoint current = (Waypoint) this.waypoints.get(i);
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    boolean addPoint;
                    // Two consecutive readings with the same non-zero accuracy are treated as a
                    // repeat and dropped without any distance check.
                    if (previous.getAccuracy() != 0.0d && current.getAccuracy() != 0.0d && previous.getAccuracy() == current.getAccuracy()) {
                        DebugLog.getCallerInfo();
                        DebugLog.endLog();
                        addPoint = false;
                    } else {
                        GeoPoint previousPoint = new GeoPoint();
                        previousPoint.lat = previous.getFenceLat();
                        previousPoint.lng = previous.getFenceLng();
                        GeoPoint currentPoint = new GeoPoint();
                        currentPoint.lat = current.getFenceLat();
                        currentPoint.lng = current.getFenceLng();
                        // Distance uses the fence coordinates, which parseJson gets by inverting
                        // the GCJ-02 conversion of the adjusted position.
                        int distanceMeters = Waypoint.distanceMeters(previousPoint, currentPoint);
                        int statTimeInterval = statTimeInterval(previous.label, current.label);
                        // Growth of the DS counter between the two readings; a counter that did
                        // not grow counts as 0.
                        int stepDistance = previous.getDistance() < current.getDistance() ? current.getDistance() - previous.getDistance() : 0;
                        // Both speeds are per second of label time and fall to 0 when the labels
                        // give no positive interval, which leaves only the GPS-speed rule and the
                        // 300 m rule able to keep the point.
                        double stepSpeed = statTimeInterval > 0 ? (double) stepDistance / statTimeInterval : 0.0d;
                        double speed = statTimeInterval > 0 ? (double) distanceMeters / statTimeInterval : 0.0d;
                        int gpsSpeed = 0;
                        if (current.gpsLocated && current.getSpeed() > 0) {
                            // The reported speed is divided by 100 using integer division, so
                            // values below 100 give 0.
                            gpsSpeed = current.getSpeed() / 100;
                        }
                        // Keep rules, checked in order: keep a GPS fix faster than 3 at under 50
                        // m/s; keep a GPS fix slower than 3 whose step counter rose by over 0.5
                        // per second; otherwise drop anything over 50 m/s and keep moves over 300
                        // m. A GPS speed of exactly 3 skips both GPS rules. E.g. a non-GPS reading
                        // 400 m away after 20 s (20 m/s) is kept, while 1200 m in 20 s (60 m/s) is
                        // dropped.
                        if (current.gpsLocated && gpsSpeed > 3 && speed < 50.0d) {
                            DebugLog.getCallerInfo();
                            DebugLog.endLog();
                            addPoint = true;
                        } else {
                            DebugLog.getCallerInfo();
                            DebugLog.endLog();
                            if (current.gpsLocated && gpsSpeed < 3 && stepSpeed > 0.5d) {
                                DebugLog.getCallerInfo();
                                DebugLog.endLog();
                                addPoint = true;
                            } else if (speed > 50.0d) {
                                DebugLog.getCallerInfo();
                                DebugLog.endLog();
                                addPoint = false;
                            } else if (distanceMeters > 300) {
                                DebugLog.getCallerInfo();
                                DebugLog.endLog();
                                addPoint = true;
                            } else {
                                addPoint = false;
                            }
                        }
                    }
                    if (addPoint) {
                        trackPoint = new TrackPoint();
                        trackPoint.loadFromWaypoint(current);
                        // Closes the previous kept point: its duration runs from its own time to
                        // this waypoint's label.
                        lastPoint.setDuration(statTimeInterval(time, current.label));
                        this.trackPoints.add(trackPoint);
                        DebugLog.getCallerInfo();
                        DebugLog.endLog();
                        time = trackPoint.getTime();
                    } else {
                        // A dropped reading leaves the last kept point current, so its duration
                        // keeps growing.
                        trackPoint = lastPoint;
                    }
                    // On the final waypoint the current point's duration runs to the last label;
                    // if that waypoint was itself kept, its time equals that label and the
                    // duration comes out 0.
                    if (i == this.waypoints.size() - 1) {
                        trackPoint.setDuration(statTimeInterval(time, current.label));
                    }
                    // previous advances even on a drop, so each comparison is between neighbouring
                    // readings rather than against the last kept point.
                    previous = current;
                    i++;
                    lastPoint = trackPoint;
                }
            }
        }
    }

    /**
     * Parses a plain array of point objects for the given serial number, skipping elements that
     * are not JSON objects and points whose Waypoint built no TrackPoint, then runs buildTrack and
     * updateHeadings. On a JSONException the stack trace is printed and whatever trackPoints holds
     * at that moment is returned, which may be null.
     */
    public final ArrayList analyzeWaypointArray(JSONArray waypointArray, String serialNumber, Context context) {
        this.context = context;
        this.serialNumber = serialNumber;
        try {
            this.waypoints = new ArrayList();
            for (int i = 0; i < waypointArray.length(); i++) {
                if (waypointArray.get(i).getClass().equals(JSONObject.class)) {
                    JSONObject jSONObject = waypointArray.getJSONObject(i);
                    Waypoint waypoint = this.deviceCode != null ? new Waypoint("", this.deviceCode, jSONObject.toString()) : new Waypoint(jSONObject.toString());
                    if (waypoint.getTrack() != null) {
                        this.waypoints.add(waypoint);
                    }
                } else {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                }
            }
            buildTrack();
            updateHeadings();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        return this.trackPoints;
    }

    /**
     * Reads a wrapper object and takes the device object under whichever key its iterator yields
     * first. That object holds the serial number under SN and the points under P, which are then
     * processed as in analyzeWaypointArray. Returns null for an object with no keys or with no P
     * array.
     */
    public final ArrayList analyzeJsonObject(JSONObject jsonObject) {
        try {
            this.jsonData = jsonObject;
            this.waypoints = new ArrayList();
            Iterator<String> keys = this.jsonData.keys();
            if (keys == null || !keys.hasNext()) {
                return null;
            }
            JSONObject device = this.jsonData.getJSONObject(keys.next());
            if (device == null) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                return null;
            }
            // Unlike analyzeWaypointArray, the serial number used for the fence lookup comes from
            // the data itself.
            this.serialNumber = CommonUtils.optString(device, "SN");
            JSONArray points = CommonUtils.optJSONArray(device, "P");
            if (points == null) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                return null;
            }
            for (int i = 0; i < points.length(); i++) {
                if (points.get(i).getClass().equals(JSONObject.class)) {
                    JSONObject jSONObject2 = points.getJSONObject(i);
                    Waypoint waypoint = this.deviceCode != null ? new Waypoint("", this.deviceCode, jSONObject2.toString()) : new Waypoint(jSONObject2.toString());
                    if (waypoint.getTrack() != null) {
                        this.waypoints.add(waypoint);
                    }
                } else {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                }
            }
            buildTrack();
            updateHeadings();
            DebugLog.getCallerInfo();
            DebugLog.endLog();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return this.trackPoints;
    }
}
