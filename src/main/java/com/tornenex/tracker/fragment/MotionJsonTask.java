/*
 * Handles one day's motion JSON received from the server. In the background it saves the JSON to
 * the tracker database, merges it into the fragment's motion groups (an existing entry with the
 * same track id is replaced) and re-sorts them newest first. Each task decrements the fragment's
 * pending-request count. On the UI thread, once the count is zero it posts message 8 to end the
 * loading state, and it always hands the adapter the current list.
 */
package com.tornenex.tracker.fragment;

import android.os.AsyncTask;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import com.tornenex.tracker.model.TrackerDatabase;
import com.tornenex.tracker.session.TripRecord;

final class MotionJsonTask extends AsyncTask {
	MotionJsonTask(MotionListFragment fragment,
			String jsonString) {
		this.motionFragment = fragment;
		// Null or unparseable JSON leaves json null; the task still decrements the pending count
		// but stores and merges nothing.
		if (jsonString != null) {
			try {
				json = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private final MotionListFragment motionFragment;
	private JSONObject json = null;

	@Override
	protected final Object doInBackground(Object... params) {
		// The fragment's lock, which its loads on the UI thread hold too, guards the count and list.
		synchronized (motionFragment) {
			motionFragment.pendingCount--;
			if (json != null) {
				TrackerDatabase.getInstance(motionFragment.activity).saveMotion(
						json);
				TripRecord motionGroup = new TripRecord(json);
				motionFragment.mergeMotionGroup(motionGroup);
				if (motionFragment.motionGroups.size() > 0)
					Collections.sort(motionFragment.motionGroups,
							motionFragment.motionGroupComparator);
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		synchronized (motionFragment) {
			// Only the task that brings the count to zero posts message 8; earlier tasks just
			// update the adapter.
			if (motionFragment.pendingCount == 0) {
				motionFragment.postMessage(8);
			}
			motionFragment.adapter.setMotionGroups(motionFragment.motionGroups);
		}
		super.onPostExecute(result);
	}
}
