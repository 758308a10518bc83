/*
 * Callbacks for the map side; the tracker receiver casts the map fragment to this type to push
 * waypoints and location updates to it.
 */
package com.tornenex.tracker;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

public interface SessionListener {
	
	public void onWaypointsLoaded(ArrayList waypointList);
	public void onLocationUpdated(LatLng location);
	public void onTipShown(String text);
	public void onRefresh();
	public void showLocations(ArrayList locations);
	
}
