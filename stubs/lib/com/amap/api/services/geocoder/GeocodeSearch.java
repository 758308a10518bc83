// Stand-in for the AMap search SDK's geocoder: reverse geocoding through the platform's Geocoder when it finds
// the point, else an address written from the coordinates; answered on the main looper with rCode 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RegeocodeResult result = new RegeocodeResult(lookUp(query.getPoint()));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The result code is 0 here even when the platform lookup failed and the
                        // address was written from the coordinates; the AMap SDK passes an error
                        // code when a lookup fails.
                        if (target != null) target.onRegeocodeSearched(result, 0);
                    }
                });
            }
        }).start();
    }

    private RegeocodeAddress lookUp(LatLonPoint p) {
        List<PoiItem> pois = new ArrayList<PoiItem>();
        try {
            List<Address> found = Geocoder.isPresent()
                    ? new Geocoder(context).getFromLocation(p.getLatitude(), p.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                if (a.getFeatureName() != null) pois.add(new PoiItem(a.getFeatureName()));
                return new RegeocodeAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "",
                        text(a.getAdminArea()), text(a.getLocality()), text(a.getSubLocality()), pois);
            }
        } catch (Exception e) {
            // the address is then written from the coordinates
        }
        String coords = String.format(Locale.US, "%.5f, %.5f", p.getLatitude(), p.getLongitude());
        return new RegeocodeAddress(coords, "", "", coords, pois);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
