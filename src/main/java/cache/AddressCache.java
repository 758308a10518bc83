/*
 * Lazily created, process-wide map from a coordinate pair to an address string, with every access
 * synchronized.
 */
package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of reverse-geocoded addresses, keyed by latitude and longitude.
 */
public final class AddressCache {
	private static AddressCache instance;
	private final Map<String, String> addresses = new HashMap<String, String>();

	public static synchronized AddressCache getInstance() {
		if (instance == null) {
			instance = new AddressCache();
		}
		return instance;
	}

	public synchronized String getAddress(double lat, double lng) {
		// The key is both doubles joined by a comma, so 31.2 and 121.5 give "31.2,121.5". Only
		// exactly equal values hit.
		return addresses.get(lat + "," + lng);
	}

	public synchronized void putAddress(double lat, double lng, String address) {
		addresses.put(lat + "," + lng, address);
	}
}
