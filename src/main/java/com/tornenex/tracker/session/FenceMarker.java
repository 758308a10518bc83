/*
 * Pairs a map Marker with the TrackPoint and integer index it was made for; the marker is stored
 * but only the fence and index can be read back.
 */
package com.tornenex.tracker.session;

import com.amap.api.maps.model.Marker;
import com.tornenex.tracker.geofence.TrackPoint;

public final class FenceMarker {
	private Marker marker = null;
	private TrackPoint fence = null;
	private int index = 0;

	public FenceMarker(Marker marker, TrackPoint fence, int index) {
		this.marker = marker;
		this.fence = fence;
		this.index = index;
	}

	public final TrackPoint getFence() {
		return fence;
	}

	public final int getIndex() {
		return index;
	}
}
