// Stand-in for the AMap location SDK's location manager: hands requests on to the platform's LocationManager
// and passes each fix to the listener as an AMapLocation. Provider "lbs" is the network provider (gps without one).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnabled;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * A negative minTime is clamped to 0 below, so fixes keep coming until removeUpdates is
     * called; the AMap SDK takes -1 as a request for a single fix.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        if (!manager.getAllProviders().contains(provider)) {
            provider = manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        }
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        removeUpdates(listener);
        listeners.put(listener, forward);
        // the platform takes no negative interval
        manager.requestLocationUpdates(provider, Math.max(0, minTime), minDistance, forward, Looper.getMainLooper());
        if (gpsEnabled && !LocationManager.GPS_PROVIDER.equals(provider)) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, minTime), minDistance, forward, Looper.getMainLooper());
        }
    }

    public void setGpsEnable(boolean enable) {
        gpsEnabled = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) manager.removeUpdates(forward);
    }

    public void destory() {
        for (LocationListener forward : listeners.values()) manager.removeUpdates(forward);
        listeners.clear();
    }
}
