// Stand-in for the AMap navigation SDK's route engine: a route is the straight legs through the given points
// (haversine length); results and guidance prompts go to the listener on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;
    public static final int DrivingDefault = 0;

    private static AMapNavi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviListener listener;
    private Integer routeLength; // metres of the calculated route, null before one
    private int emulatorSpeed = 60;

    /**
     * This stub never calls onInitNaviSuccess, whereas the AMap SDK reports it once its engine has
     * started.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
    }

    public void setEmulatorNaviSpeed(int kmh) {
        emulatorSpeed = kmh;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(Arrays.asList(from, to));
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        if (from != null && !from.isEmpty()) points.add(from.get(from.size() - 1));
        if (wayPoints != null) points.addAll(wayPoints);
        if (to != null && !to.isEmpty()) points.add(to.get(to.size() - 1));
        return calculate(points);
    }

    private boolean calculate(List<NaviLatLng> points) {
        routeLength = null;
        if (points.size() < 2 || points.contains(null)) {
            post(new Runnable() {
                public void run() {
                    listener.onCalculateRouteFailure(2);
                }
            });
            return false;
        }
        double metres = 0;
        for (int i = 1; i < points.size(); i++) metres += distance(points.get(i - 1), points.get(i));
        routeLength = (int) Math.round(metres);
        post(new Runnable() {
            public void run() {
                listener.onCalculateRouteSuccess();
            }
        });
        return true;
    }


    public boolean startNavi(final int mode) {
        final Integer length = routeLength;
        if (length == null) return false;
        post(new Runnable() {
            public void run() {
                listener.onStartNavi(mode);
                listener.onGetNavigationText(1, "Destination " + length + " m ahead");
            }
        });
        // The emulated run sends no onLocationChange or onNaviInfoUpdated here, only arrival and
        // end after a wait: 1200 m at 60 km/h waits 1200*3600/60 = 72000 ms.
        if (mode == EmulatorNaviMode) {
            // the emulated run takes the route's length at the emulator speed
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (listener == null) return;
                    listener.onArriveDestination();
                    listener.onEndEmulatorNavi();
                }
            }, (long) (length * 3600L / Math.max(1, emulatorSpeed)));
        }
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) r.run();
            }
        });
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
