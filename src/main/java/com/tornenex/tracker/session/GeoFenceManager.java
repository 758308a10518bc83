/*
 * Owns exactly two GeoFence objects, keyed "1" and "2", and passes persistence, device status
 * parsing and editing on to them. Editing works on a separate selected object: selectFence or
 * restoreMissing creates it, the caller changes it through getSelected, and applySelected copies
 * it back into the stored fence with the same index. Every public method that takes an index
 * ignores values outside 1..2.
 */
package com.tornenex.tracker.session;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.tornenex.tracker.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoFenceManager {

	/**
	 * Keys are the decimal strings of the slot numbers, not Integers, so lookups must use
	 * String.valueOf.
	 */
	private Map fences = null;
	private GeoFence selected = null;
	private int selectedIndex = 0;

	private Context context = null;

	/**
	 * Creates both slots as default, inactive fences.
	 */
	public GeoFenceManager(Context context)
	{
		this.context = context;
		this.selectedIndex = 0;
		this.selected = null;

		fences = new HashMap();
		for (int i = 1; i <= 2; i++)
			fences.put(String.valueOf(i), new GeoFence(context, i));
	}

	public final GeoFence getFence(int index)
	{
		GeoFence fence = null;
		if (index > 0 && index <= 2)
			fence = (GeoFence) fences.get(String.valueOf(index));
		return fence;
	}

	/**
	 * Writes only valid fences, each under its slot key, so a manager with no active fence yields
	 * an empty object.
	 */
	public final JSONObject toJson() {

		JSONObject fencesJson = new JSONObject();

		try {
			for (int i = 1; i <= 2; i++) {
				GeoFence fence = (GeoFence) fences.get(String.valueOf(i));
				if (fence.isValid()) {
					JSONObject fenceJson = fence.toJson();
					if (fenceJson != null) {
						fencesJson.put(String.valueOf(i), fenceJson);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fencesJson;
	}

	/**
	 * Each key must be "1" or "2", since any other key finds no fence to load into. A value that
	 * is not an object is passed on as null, which only updates that fence's context.
	 */
	public final void loadFromJson(Context context, JSONObject fencesJson) {
		Iterator keys = fencesJson.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			JSONObject fenceJson = null;
			try {
				fenceJson = fencesJson.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			GeoFence fence = (GeoFence) fences.get(key);
			fence.loadFromJson(context, fenceJson);
			fences.put(key, fence);
		}
	}

	/**
	 * Resets both slots, then reads each slot's status keys with the slot number appended, such as
	 * FA1 and FN1 for slot 1. Coordinates arrive scaled by 1,000,000, so 31230416 becomes
	 * 31.230416. A slot without a positive name index, a valid center, a positive radius and a
	 * positive alarm value stays reset and inactive.
	 */
	public final void parseFences(JSONObject stat, Context context)
	{
		for (int i = 1; i <= 2; i++)
		{
			resetFence(i);

			String keyFA = "FA" + i; //纬度\经度
			String keyFN = "FN" + i;
			String keyFNA = "FNA" + i; //围栏名称
			String keyFR = "FR" + i;
			String keyFT = "FT" + i; //围栏时间
			String keyFIO = "FIN" + i; //报警

			int nameIdx = CommonUtils.optInt(stat, keyFNA);
			double latitude = CommonUtils.optDouble(stat, keyFA) / 1000000.0;
			double longitude = CommonUtils.optDouble(stat, keyFN) / 1000000.0;
			int radius = CommonUtils.optInt(stat, keyFR);
			String fenceInv = CommonUtils.optString(stat, keyFT);
			int inOutAlarm = CommonUtils.optInt(stat, keyFIO);

			LatLng center = new LatLng(latitude, longitude);
			if (nameIdx <= 0 || !CommonUtils.isValidLatLng(center) || radius <= 0 || inOutAlarm <= 0)
				continue;

			GeoFence fence = getFence(i);
			fence.update(nameIdx, latitude, longitude, radius, fenceInv, inOutAlarm, context);
		}
	}

	/**
	 * Returns the valid fences in slot order, 1 before 2.
	 */
	public final ArrayList getActiveFences()
	{
		ArrayList activeFences = new ArrayList();

		for (int i = 1; i <= 2; i++) {
			GeoFence fence = (GeoFence) fences.get(String.valueOf(i));
			if (fence != null && fence.isValid())
				activeFences.add(fence);
		}

		return activeFences;
	}

	public final void resetFence(int index)
	{
		if (index > 0 && index <= 2) {
			GeoFence fence = (GeoFence) fences.get(String.valueOf(index));
			fence.reset();
		}
	}

	/**
	 * Leaves selected unchanged when the slot is out of range or not valid. Otherwise it replaces
	 * selected with a fresh copy, so edits do not touch the stored fence until applySelected.
	 */
	public final void selectFence(int index) {
		if (index > 0 && index <= 2) {
			GeoFence fence = (GeoFence) fences.get(String.valueOf(index));
			if (fence != null && fence.isValid()) {
				selected = new GeoFence(context, fence);
			}
		}
	}

	/**
	 * True if either slot fails isValid.
	 */
	public final boolean hasInactive() {
		boolean hasInactive = false;
		for (int i = 1; i <= 2; i++) {
			GeoFence fence = (GeoFence) fences.get(String.valueOf(i));
			hasInactive = hasInactive || !fence.isValid();
		}
		return hasInactive;
	}

	/**
	 * Makes selected a new default fence for an invalid slot. If both slots are invalid, slot 2
	 * wins because the loop does not stop early. Returns whether any slot was invalid.
	 */
	public final boolean restoreMissing() {
		boolean isSelected = false;
		for (int i = 1; i <= 2; i++) {
			GeoFence fence = (GeoFence) fences.get(String.valueOf(i));
			if (!fence.isValid()) {
				selected = new GeoFence(context, fence.getIndex());
				isSelected = true;
			}
		}
		return isSelected;
	}

	public final GeoFence getSelected() {
		return selected;
	}

	/**
	 * selected must be non-null. copyFrom leaves the stored fence's active flag as it was.
	 */
	public final void applySelected() {
		if (selected.getIndex() > 0 && selected.getIndex() <= 2) {
			GeoFence fence = (GeoFence) fences.get(String.valueOf(selected.getIndex()));
			fence.copyFrom(selected);
		}
	}

	public final void clearSelected() {
		selected = null;
	}


}
