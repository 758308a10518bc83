/*
 * Listens for GPS status events on BLEService's locationManager and rebroadcasts engine start and
 * stop as the app's ACTION_STARTGPS and ACTION_STOPGPS intents. Satellite-status events walk the
 * current satellite list, and all other events are ignored.
 */
package com.tornenex.tracker.service;

import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

final class GpsStatusListener implements GpsStatus.Listener {
    final BLEService service;

    GpsStatusListener(BLEService service) {
        this.service = service;
    }

    @Override
    public final void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                BLEService.getCallerFileName();
                new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("gps started").toString();
                // A fresh Intent is built for each event, so no extras carry over between
                // broadcasts.
                Intent start = new Intent();
                start.setAction("com.tornenex.tracker.ACTION_STARTGPS");
                this.service.sendBroadcast(start);
                return;
            case GpsStatus.GPS_EVENT_STOPPED:
                BLEService.getCallerFileName();
                new StringBuilder(String.valueOf(BLEService.getCallerLogTag())).append("gps stoped").toString();
                Intent stop = new Intent();
                stop.setAction("com.tornenex.tracker.ACTION_STOPGPS");
                this.service.sendBroadcast(stop);
                return;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // Passing null asks the platform to allocate a new GpsStatus instead of refilling
                // an existing one.
                GpsStatus gpsStatus = this.service.locationManager.getGpsStatus(null);
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();
                int count = 0;
                // The count <= maxSatellites guard stops the walk after at most maxSatellites + 1
                // entries; for example, a maximum of 32 allows 33.
                while (it.hasNext() && count <= maxSatellites) {
                    it.next();
                    count++;
                }
                return;
            default:
                return;
        }
    }
}
