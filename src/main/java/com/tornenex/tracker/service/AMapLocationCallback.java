/*
 * Receives location fixes from the AMap location client for BLEService and hands each one to
 * BLEService.saveDisconnectLocation; the other callbacks are left empty.
 */
package com.tornenex.tracker.service;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

final class AMapLocationCallback implements AMapLocationListener {
    final BLEService service;

    AMapLocationCallback(BLEService service) {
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
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onLocationChanged(AMapLocation amapLocation) {
        BLEService.getCallerFileName();
        new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("isFindOtherLostDevice: ").append(this.service.reconnectCount).toString();
        // A null fix is skipped, so only an actual position is recorded as the disconnect
        // location.
        if (amapLocation != null) {
            BLEService.saveDisconnectLocation(this.service, amapLocation);
        }
    }
}
