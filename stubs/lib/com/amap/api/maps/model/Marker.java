// Stand-in for the AMap map SDK: a marker on the map; it keeps what it was given and draws nothing.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public java.util.ArrayList<BitmapDescriptor> getIcons() {
        return new java.util.ArrayList<BitmapDescriptor>(java.util.Collections.singletonList(icon));
    }

    public LatLng getPosition() {
        return position;
    }


    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }



    public void remove() {
        map.remove(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

}
