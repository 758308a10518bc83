/*
 * Holds one circular fence: a center, a radius, an alarm mode, a name taken from a resource array,
 * and a weekday/time-slot window. It turns these into AMap marker and circle options. State
 * arrives through update (device values), loadFromJson (stored values) or copyFrom, and leaves
 * through toJson. Setting the center rebuilds both option objects and resolves an address, either
 * from AddressCache or by an asynchronous reverse geocode whose callback fills address, caches it
 * and sends a "getdresssucc" broadcast. The name, weekday and slot arrays are loaded by reset,
 * which both constructors call before any method indexes them.
 */
package com.tornenex.tracker.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import cache.AddressCache;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoFence implements OnGeocodeSearchListener {

	/**
	 * Alpha shared by both stroke colors, on Color.argb's 0 to 255 scale.
	 */
	private static final int ALPHA = 128;

	private Context context = null;

	private GeocodeSearch geocodeSearch = null;

	/**
	 * Slot number; isValid accepts only 1 and 2, and GeoFenceManager creates exactly those two.
	 */
	private int index = 0;
	/**
	 * One-based position in fenceNames; values outside 1..fenceNames.length are ignored by
	 * setNameIndex and getName.
	 */
	private int nameIndex = 0;
	private String name = null;
	private String[] fenceNames = null;
	/**
	 * Set true only by update, and by loadFromJson when the index is 1 or 2; reset clears it and
	 * copyFrom does not copy it. While false, toJson writes nothing.
	 */
	private boolean active = false;

	private String[] weekDays = null;
	private String[] timeSlots = null;

	private double latitude = 0.0;
	private double longitude = 0.0;

	/**
	 * A value of 1 selects the danger marker and outsideColor stroke; any other value gets the
	 * safe marker and insideColor. reset sets 2.
	 */
	private int inOut = 0;

	private int radius = 0;

	private int insideColor = Color.argb(ALPHA, 50, 205, 50);
	private int outsideColor = Color.argb(ALPHA, 255, 0, 0);

	private CircleOptions circleOptions = null;
	private MarkerOptions markerOptions = null;
	private Marker  marker = null;
	private Circle  circle = null;

	private String address = null;

	/**
	 * Zero-based indices into weekDays, used by updateDisplayInterval.
	 */
	private int startDay = 0;
	private int endDay = 0;

	/**
	 * Zero-based indices into timeSlots.
	 */
	private int startTime = 0;
	private int endTime = 0;

	/**
	 * Device form of the window, with one-based day numbers followed by the two slot strings.
	 */
	private String interval = null;
	/**
	 * Same window as interval but with weekday names in place of day numbers.
	 */
	private String displayInterval = null;

	/**
	 * Creates a default, inactive fence for the given slot; reset reads resources, so context must
	 * be non-null.
	 */
	public GeoFence(Context context, int index)
	{
		this.context = context;
		this.index = index;
		reset();
	}

	/**
	 * Starts from defaults and then copies fence's data, which also rebuilds the options and
	 * requests the address. Marker, circle and the active flag are not carried over, so the copy
	 * reports isValid false.
	 */
	public GeoFence(Context context, GeoFence fence)
	{
		this.context = context;
		reset();
		copyFrom(fence);
	}

	public final CircleOptions getCircleOptions() {
		return circleOptions;
	}

	public final void setCircle(Circle c)
	{
		this.circle = c;
	}

	public final void setMarker(Marker m)
	{
		this.marker = m;
	}

	/**
	 * Returns without changing anything when CommonUtils.isValidLatLng rejects the center.
	 * Otherwise it stores the coordinates, rebuilds markerOptions and circleOptions from the
	 * current address, inOut and radius, and starts address resolution. The marker title takes
	 * address as it is at this moment, so a later geocode result does not change an already built
	 * title.
	 */
	public final void setCenter(LatLng center)
	{
		if (!CommonUtils.isValidLatLng(center))
			return;

		latitude = center.latitude;
		longitude = center.longitude;

		// inOut 1 alerts when leaving the fence
		markerOptions = new MarkerOptions().position(center).title(address)
				.icon(inOut == 1 ?
						BitmapDescriptorFactory.fromResource(R.drawable.marker_danger) :
							BitmapDescriptorFactory.fromResource(R.drawable.marker_safe))
				.draggable(false);


		// A fresh CircleOptions each time, so any earlier adjustments made through setRadius or
		// setInOut are replaced by the current fields.
		circleOptions = new CircleOptions();
		circleOptions.center(center).radius(radius)
				.strokeColor(inOut == 1 ? outsideColor : insideColor).fillColor(Color.argb(0xcc, 0xff,0xff,0xff))
				.strokeWidth(5);

		requestAddress(center);

	}

	public final MarkerOptions getMarkerOptions() {
		return markerOptions;
	}

	// Uses the cached address if present, otherwise starts a reverse geocode lookup
	private void requestAddress(LatLng center) {
		if(!CommonUtils.isValidLatLng(center))
			return;

		// The cache key uses the latitude and longitude fields, not center, so callers must set
		// the fields first, as setCenter and update do.
		String cachedAddress = AddressCache.getInstance().getAddress(latitude, longitude);
		Log.v("test", "addraessData="+cachedAddress);

		// An empty cached string counts as a miss and triggers a lookup.
		if (cachedAddress == null || "".equals(cachedAddress)) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();


			// The GeocodeSearch is created once and reused until reset clears it.
			if (geocodeSearch == null) {
				geocodeSearch = new GeocodeSearch(context);
			}

			// The answer arrives later in onRegeocodeSearched on this object, which reads latitude
			// and longitude at that time; if the center changes before the reply, the address is
			// cached under the newer point.
			geocodeSearch.setOnGeocodeSearchListener(this);
			final LatLonPoint point = new LatLonPoint(latitude, longitude);
			RegeocodeQuery query = new RegeocodeQuery(point, 200,
					"autonavi");
			geocodeSearch.getFromLocationAsyn(query);
		}else {
			Log.v("test", "index="+cachedAddress.indexOf("\n"));
			Log.v("test", "index1="+cachedAddress.indexOf("/\n"));
			Log.v("test", "index2="+cachedAddress.indexOf("\\n"));

			// Cached entries keep the line break added in onRegeocodeSearched; it is removed only
			// for the display field.
			address = cachedAddress.replace("\n", "");
			// Same broadcast as a finished lookup, so listeners handle the cached and fetched
			// paths alike.
			context.sendBroadcast(new Intent("getdresssucc"));
		}

	}

	public final void setLatitude(double lat)
	{
		latitude = lat;
	}

	public final double getLatitude()
	{
		return latitude;
	}

	public final void setLongitude(double lng)
	{
		longitude = lng;
	}

	public final double getLongitude()
	{
		return longitude;
	}

	/**
	 * Updates the existing circleOptions in place; before the first setCenter only the field
	 * changes, and setCenter later applies it.
	 */
	public final void setRadius(int r)
	{
		radius = r;
		if (circleOptions != null)
			circleOptions.radius(r);
	}

	public final int getRadius()
	{
		return radius;
	}

	/**
	 * Updates the icon and stroke on the existing option objects, if any, using the same
	 * 1-versus-other rule as setCenter.
	 */
	public final void setInOut(int io)
	{
		inOut = io;
		if (markerOptions != null)
		{
			markerOptions.icon(inOut == 1 ?
					BitmapDescriptorFactory.fromResource(R.drawable.marker_danger) :
						BitmapDescriptorFactory.fromResource(R.drawable.marker_safe));
		}
		if (circleOptions != null)
			circleOptions.strokeColor(inOut == 1 ?
					outsideColor : insideColor);
	}

	public final int getInOut()
	{
		return inOut;
	}

	/**
	 * True only for slot 1 or 2 after update or loadFromJson marked the fence active.
	 */
	public final boolean isValid()
	{
		return (index > 0 && index <= 2 && active);
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setStartDay(int day) {
		startDay = day;
		updateDisplayInterval();
	}

	/**
	 * Refreshes name from fenceNames when nameIndex is within 1..length; otherwise it returns the
	 * name last stored.
	 */
	public final String getName() {
		if (nameIndex > 0 && nameIndex <= fenceNames.length) {
			name = fenceNames[nameIndex-1];
		}
		return name;
	}

	public final void setEndDay(int day) {
		endDay = day;
		updateDisplayInterval();
	}

	public final int getNameIndex() {
		return nameIndex;
	}

	public final void setStartTime(int t) {
		startTime = t;
		updateDisplayInterval();
	}

	/**
	 * Out-of-range values are ignored, keeping both the previous index and the previous name.
	 */
	public final void setNameIndex(int nameIndex) {
		if (nameIndex > 0 && nameIndex <= fenceNames.length) {
			this.nameIndex = nameIndex;
			name = fenceNames[this.nameIndex-1];
		}
	}

	public final void setEndTime(int t) {
		endTime = t;
		updateDisplayInterval();
	}

	public final int getStartDay() {
		return startDay;
	}

	public final int getEndDay() {
		return endDay;
	}

	public final int getStartTime() {
		return startTime;
	}

	public final int getEndTime() {
		return endTime;
	}

	public final String getInterval() {
		return interval;
	}

	public final String getDisplayInterval() {
		return displayInterval;
	}

	public final String getAddress() {
		return address;
	}

	/**
	 * Builds both strings from the four indices, which must lie within weekDays and timeSlots or
	 * array indexing throws. Example: startDay 0 and endDay 4 give interval "1-5 " followed by the
	 * two slot strings, while displayInterval uses weekDays[0] and weekDays[4] instead of the
	 * numbers.
	 */
	private void updateDisplayInterval()
	{

		interval = (startDay+1) + "-"+ (endDay+1) + " " + timeSlots[startTime]
				 + "-" + timeSlots[endTime];

		displayInterval = weekDays[startDay] + "-"+ weekDays[endDay] + " " + timeSlots[startTime]
				 + "-" + timeSlots[endTime];
	}

	public final void setInterval(String iv) {
		interval = iv;
	}

	public final String[] getFenceNames() {
		return fenceNames;
	}

	public final String[] getWeekDays() {
		return weekDays;
	}

	public final String[] getTimeSlots() {
		return timeSlots;
	}

	/**
	 * Reloads the three resource arrays and restores the defaults: the first name, the full week,
	 * the full slot range, radius 500, inOut 2, inactive, and a placeholder address. It drops the
	 * marker, circle and geocoder. index, markerOptions and circleOptions are kept as they were.
	 */
	public final void reset()
	{
		fenceNames = context.getResources().getStringArray(R.array.fence_name_array);

		weekDays = context.getResources().getStringArray(R.array.week_days);
		timeSlots = context.getResources().getStringArray(R.array.fence_time_array);

		active = false;
		nameIndex = 1;
		startDay = 0;
		endDay = weekDays.length - 1;
		startTime = 0;
		endTime = timeSlots.length - 1;
		name = fenceNames[nameIndex-1];
		latitude = 0.0;
		longitude = 0.0;
		radius = 500;
		inOut = 2;
		address = AppUtils.getStringSafe(context, R.string.searching);

		marker = null;
		circle = null;
		geocodeSearch = null;

		updateDisplayInterval();
	}

	/**
	 * Copies data fields, but not active, marker, circle or the resource arrays. It then
	 * recomputes both interval strings from the copied indices, which overwrites the interval
	 * string copied just before. Finally it calls setCenter, so a center that fails validation
	 * leaves the old option objects in place.
	 */
	public final void copyFrom(GeoFence other)
	{
		index = other.index;
		name = other.name;
		nameIndex = other.nameIndex;
		latitude = other.latitude;
		longitude = other.longitude;
		radius = other.radius;

		startDay = other.startDay;
		endDay = other.endDay;
		startTime = other.startTime;
		endTime = other.endTime;

		interval = other.interval;
		inOut = other.inOut;
		address = other.address;

		updateDisplayInterval();
		setCenter(new LatLng(latitude, longitude));
	}

	/**
	 * Handles the reply to requestAddress. With rCode 0 and a formatted address, it joins
	 * province, city and district, then a line break, then the first POI title, with missing parts
	 * as empty strings. It caches that text under the current latitude and longitude, stores it
	 * without the break in address, and broadcasts "getdresssucc". Any other outcome only logs,
	 * leaves address unchanged and sends no broadcast.
	 */
	@Override
	public final void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();

				String province="";
				String city = "";

				if(regeocodeAddress != null) {


					if(regeocodeAddress.getProvince().length() > 0){
						province = regeocodeAddress.getProvince();
					}else {
						province = "";
					}
					if(regeocodeAddress.getCity().length() > 0){
						city = regeocodeAddress.getCity();
					}else {
						city = "";
					}
				}
				String district = "";
				if(regeocodeAddress != null) {
					if(regeocodeAddress.getDistrict().length() > 0){
						district = regeocodeAddress.getDistrict();
					}else {
						district ="";
					}
				}
				String street ="";
				if(regeocodeAddress != null) {
					// Street is the first POI's title, or empty when there is no POI or the title
					// is empty.
					if(regeocodeAddress.getPois()!= null && !regeocodeAddress.getPois().isEmpty() && regeocodeAddress.getPois().get(0)!=null && !regeocodeAddress.getPois().get(0).getTitle().isEmpty()) {
						street = regeocodeAddress.getPois().get(0).getTitle();
					}else {
						street = "";
					}
				}
				// Example: province P, city C, district D and POI T give "PCD\nT", which is cached
				// as is and shown as "PCDT".
				String mAddress = province+city+district+"\n"+street;

				DebugLog.getCallerInfo();
				result.getRegeocodeAddress().getFormatAddress();
				DebugLog.endLog();

				DebugLog.getCallerInfo();
				DebugLog.endLog();
				AddressCache.getInstance().putAddress(latitude, longitude, mAddress);

				address = mAddress.replace("\n", "");

				context.sendBroadcast(new Intent("getdresssucc"));


			} else {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}
		} else if (rCode == 27) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
	}

	/**
	 * Only reverse queries are issued in this class; this callback is left empty.
	 */
	@Override
	public final void onGeocodeSearched(GeocodeResult result, int rCode) {

	}


	// Splits the interval into start/end day and time slot indices
	private void parseInterval(String iv)
	{
		// Strings that CommonUtils.isValidWeekTimeRange rejects leave all four indices as they
		// were.
		if (iv == null || !CommonUtils.isValidWeekTimeRange(iv))
			return;

		String [] parts = iv.split(" ");
		String days = parts[0];
		String times = parts[1];

		String [] dayParts = days.split("-");
		String sdStr = dayParts[0];
		String edStr = dayParts[1];

		String [] timeParts = times.split("-");
		String stStr = timeParts[0];
		String etStr = timeParts[1];

		// Days are one-based in the string and zero-based in the fields, so "2-6" gives startDay 1
		// and endDay 5.
		startDay = Integer.valueOf(sdStr) -1;
		endDay = Integer.valueOf(edStr) -1;

		// Slots are matched by exact text. A time not found in timeSlots keeps its previous index,
		// and if a slot string appears twice the later position wins.
		for (int i = 0; i < timeSlots.length; i++)
		{
			String ts = timeSlots[i];
			if (ts.equals(stStr))
				startTime = i;

			if (ts.equals(etStr))
				endTime = i;

		}

	}

	/**
	 * Applies values parsed from device status: name index, center, radius, interval and alarm
	 * mode. It then marks the fence active, swaps in the given context, rebuilds the indices from
	 * the interval and requests the address. radius and inOut are assigned directly, so existing
	 * circleOptions and markerOptions keep their old radius, color and icon until setCenter runs
	 * again.
	 */
	public final void update(int nameIndex, double latitude, double longitude, int radius, String interval, int inout, Context context) {
		setNameIndex(nameIndex);
		setLatitude(latitude);
		setLongitude(longitude);
		this.radius = radius;
		setInterval(interval);
		this.inOut = inout;
		active = true;
		this.context = context;

		parseInterval(this.interval);

		updateDisplayInterval();

		requestAddress(new LatLng(this.latitude, this.longitude));

	}

	/**
	 * Overwrites only the keys that are present; a null or empty object changes nothing but the
	 * context. The slot index itself comes from the JSON, and active is set only when it is 1 or
	 * 2. A JSONException stops reading at the failing key and keeps the values read before it. The
	 * options and address are not rebuilt here.
	 */
	public final void loadFromJson(Context context, JSONObject fenceJson) {
		this.context = context;


		if (fenceJson == null || fenceJson.length() <= 0)
			return;

		try {
			if (fenceJson.has("fenceIndexKey"))
				index = fenceJson.getInt("fenceIndexKey");

			if (fenceJson.has("fenceNameIndexKey"))
				nameIndex = fenceJson.getInt("fenceNameIndexKey");

			if (fenceJson.has("fenceCenterLatitudeKey"))
				latitude = fenceJson.getDouble("fenceCenterLatitudeKey");

			if (fenceJson.has("fenceCenterLongitudeKey"))
				longitude = fenceJson.getDouble("fenceCenterLongitudeKey");

			if (fenceJson.has("fenceRadiusKey"))
				radius = fenceJson.getInt("fenceRadiusKey");

			if (fenceJson.has("fenceIntervalKey"))
				interval = fenceJson.getString("fenceIntervalKey");

			if (fenceJson.has("fenceInOutKey"))
				inOut = fenceJson.getInt("fenceInOutKey");

			if (index > 0 && index <= 2)
				active = true;

			parseInterval(interval);
			updateDisplayInterval();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty object for an inactive fence. Otherwise it writes the slot, name index,
	 * center, interval, radius and alarm mode under the keys loadFromJson reads, plus the current
	 * address.
	 */
	public final JSONObject toJson()
	{
		JSONObject fenceJson = new JSONObject();
		try {
			if (active)
			{
				fenceJson.put("fenceIndexKey", index);
				fenceJson.put("fenceNameIndexKey", nameIndex);
				fenceJson.put("fenceCenterLatitudeKey", latitude);
				fenceJson.put("fenceCenterLongitudeKey", longitude);
				fenceJson.put("fenceIntervalKey", interval);
				fenceJson.put("fenceRadiusKey", radius);
				fenceJson.put("fenceInOutKey", inOut);
				fenceJson.put("fenceAddressKey", address);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fenceJson;

	}
}
