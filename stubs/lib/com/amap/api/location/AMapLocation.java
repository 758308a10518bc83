// Stand-in for the AMap location SDK: a platform location fix, handed on with a success error state.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    /**
     * Always reports error code 0 here, unlike AMap, which reports the fix's real error.
     */
    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }
}
