/*
 * Starts navigation to a map marker. It initializes the voice player, registers it as the AMap
 * navigation listener, then asks the fragment to navigate to the marker.
 */
package com.tornenex.tracker.fragment;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.tornenex.tracker.NaviVoicePlayer;

final class NaviStartClickListener implements View.OnClickListener {
	private final Marker marker;
	final MapViewFragment fragment;

	NaviStartClickListener (MapViewFragment fragment, Marker marker) {
		this.fragment = fragment;
		this.marker = marker;
	}

	@Override
	public final void onClick(View v) {
		NaviVoicePlayer naviPlayer = NaviVoicePlayer.getInstance(fragment.activity);

		naviPlayer.init();

		AMapNavi aMapNavi = AMapNavi.getInstance(fragment.activity);
		aMapNavi.setAMapNaviListener(naviPlayer);

		fragment.startNavigation(marker);
	}
}
