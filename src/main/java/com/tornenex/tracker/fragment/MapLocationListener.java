/*
 * Turns an AMap location fix into the start of a route for the map fragment. On success it
 * switches to fence mode and the navigation views, records the position, clears the map, plans a
 * drive or walk route and stops updates. On failure it shows a toast.
 */
package com.tornenex.tracker.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.model.NaviLatLng;
import com.tornenex.tracker.R;
import com.tornenex.tracker.util.DebugLog;

final class MapLocationListener implements AMapLocationListener {
	final MapViewFragment fragment;

	MapLocationListener (MapViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLocationChanged(Location location) {

	}

	@Override
	public final void onLocationChanged(AMapLocation aMapLocation) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// Error code 0 marks success, and the null check must come first because getAMapException
		// is called on the fix itself.
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
			//Get latitude and longitude information
			MapViewFragment.fenceModeOn = true;

			fragment.navigationTitleView.setVisibility(View.VISIBLE);
			fragment.navigationSelectView.setVisibility(View.VISIBLE);
			fragment.titleView.setVisibility(View.GONE);
			fragment.buttonGroup.setVisibility(View.GONE);

			fragment.lastLatitude = aMapLocation.getLatitude();
			fragment.lastLongitude = aMapLocation.getLongitude();

			fragment.startLatLng = new NaviLatLng(fragment.lastLatitude, fragment.lastLongitude);
			// The start point is appended to the shared car waypoint list that the drive
			// calculation receives.
			fragment.carWaypoints.add(fragment.startLatLng);

			fragment.aMap.clear();
			if (fragment.isCarRoute) {
				fragment.calculateDriveRoute(fragment.carWaypoints, fragment.walkWaypoints);
			}
			else {
				fragment.calculateWalkRoute(fragment.startLatLng, fragment.endLatLng);
			}

			// Removing this listener after a success keeps later fixes from adding more start
			// points and recalculating the route.
			fragment.locationManager.removeUpdates(this);
		}
		else {
			Toast.makeText(fragment.activity, 
					R.string.navigation_fail, 
					Toast.LENGTH_SHORT).show();
		}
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
}
