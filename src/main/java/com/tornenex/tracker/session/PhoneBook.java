/*
 * Keeps six phone number slots keyed "1" to "6", each starting as an empty string. toJson and
 * loadFromJson use those same keys. loadValidFromJson reads the keys "M1" to "M6" instead and
 * takes only numbers that CommonUtils.isMobilePhone accepts.
 */
package com.tornenex.tracker.session;

import android.content.Context;

import com.tornenex.tracker.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneBook {

	public Context context = null;

	private Map values;

	public PhoneBook(Context context)
	{
		this.context = context;
		values = new HashMap();
		for (int i = 1; i <= 6; i++)
			values.put(String.valueOf(i), "");
	}

	public final JSONObject toJson()
	{
		JSONObject pbJson = new JSONObject();
		for (int i = 1; i <= 6; i++) {
			String key = String.valueOf(i);
			String mobileNumber = (String) values.get(key);
			// A slot is skipped only if it holds null.
			if (mobileNumber != null)
				try {
					pbJson.put(key, mobileNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		return pbJson;
	}

	/**
	 * Overwrites all six slots with whatever CommonUtils.optString returns, including for absent
	 * keys; a null or empty object changes nothing.
	 */
	public final void loadFromJson(JSONObject pbJson)
	{
		if (pbJson == null || pbJson.length() <= 0)
			return;

		for (int i = 1; i <= 6; i++) {
			String key = String.valueOf(i);
			String mobileNumber = CommonUtils.optString(pbJson, key);
			values.put(key, mobileNumber);
		}
	}

	public final void loadValidFromJson(JSONObject pbJson) {

		if (pbJson == null || pbJson.length() <= 0)
			return;

		for (int i = 1; i <= 6; i++) {
			String key = "M" + i;
			String mobileNumber = CommonUtils.optString(pbJson, key);
			// A missing or rejected number leaves that slot's previous value in place.
			if (mobileNumber != null && CommonUtils.isMobilePhone(mobileNumber)) {
				values.put(String.valueOf(i), mobileNumber);
			}
		}
	}
}
