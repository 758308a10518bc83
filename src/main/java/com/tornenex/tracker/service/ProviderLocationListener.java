/*
 * Platform location listener for BLEService whose only active callback is onProviderEnabled. It
 * queries the last known location for the newly enabled provider, and the result is not kept.
 */
package com.tornenex.tracker.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class ProviderLocationListener implements LocationListener {
    final BLEService service;

    ProviderLocationListener(BLEService service) {
        this.service = service;
    }

    @Override
    public final void onLocationChanged(Location location) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
        this.service.locationManager.getLastKnownLocation(provider);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
