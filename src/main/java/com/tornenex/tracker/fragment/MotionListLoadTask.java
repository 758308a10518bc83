/*
 * Parses a JSON array of motion entries in the background into the fragment's shared time list,
 * where each element gives an "I" sort index and a "T" date, then sorts the list with the
 * fragment's comparator. Afterwards it sets the pull direction from the fragment's loading flags
 * and loads by that direction, or posts message 8 when nothing was parsed.
 */
package com.tornenex.tracker.fragment;

import android.os.AsyncTask;

import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MotionListLoadTask extends AsyncTask {
	private JSONArray jsonItems = null;
	final MotionListFragment fragment;

	MotionListLoadTask (MotionListFragment fragment, String jsonString) {
		this.fragment = fragment;
		// A null or malformed string leaves jsonItems null, which parseItems treats as empty and
		// answers with message 8.
		if (jsonString != null) {
			try {
				jsonItems = new JSONArray(jsonString);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private Void parseItems() {
		if ((jsonItems == null) || (jsonItems.length() <= 0)) {
			fragment.postMessage(8);
			return null;
		}

		fragment.timeList.clear();

		fragment.timeListDate = AppUtils.getToday();

		for (int i = 0; i < jsonItems.length(); i++) {
			try {
				// An element that cannot be read is logged and skipped, and the remaining elements
				// still load.
				JSONObject json = (JSONObject) jsonItems.get(i);
				if (json != null) {
					int index = CommonUtils.optInt(json, "I");
					String date = CommonUtils.optString(json, "T");

					MotionListItem v = new MotionListItem(date, index);

					fragment.timeList.add(v);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			} 
		}

		if (fragment.timeList.size() > 0) {
			Collections.sort(fragment.timeList, fragment.timeComparator);

			for (int i = 0; i < fragment.timeList.size(); i++) {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return parseItems();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Loading more takes precedence over refreshing, and with neither flag set the previous
		// direction is kept.
		if (fragment.loadingMore) {
			fragment.pullDirection = 2;
		}
		else {
			if (fragment.refreshing) {
				fragment.pullDirection = 1;
			}
		}

		if ((fragment.timeList != null) && (fragment.timeList.size() > 0)) {
			fragment.loadByDirection(fragment.pullDirection);
		}
		else {
			fragment.postMessage(8);
		}

		super.onPostExecute(result);
	}
}
