/*
 * Sorts waypoints by their order value from highest to lowest, because it subtracts the first from
 * the second.
 */
package com.tornenex.tracker.geofence;

import java.util.Comparator;

public final class WaypointOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Waypoint waypoint = (Waypoint) first;
        return ((Waypoint) second).getOrder() - waypoint.getOrder();
    }
}
