/*
 * Handles an action-sheet choice on the map by loading a waypoint track for the active buddy. It
 * needs an active account with buddies and a valid active buddy. A track cached in the local
 * database is analyzed and drawn at once; a cache miss opens the progress dialog and starts a
 * WaypointsRequest that is handed the fragment's handler.
 */
package com.tornenex.tracker.fragment;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.geofence.TrackAnalyzer;
import com.tornenex.tracker.model.TrackerDatabase;
import com.tornenex.tracker.request.WaypointsRequest;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tornenex.tracker.widget.actionsheet.ActionSheetListener;
import com.tornenex.tracker.widget.actionsheet.MenuItem;

import java.util.ArrayList;

import org.json.JSONObject;

final class MapMenuItemListener implements ActionSheetListener {
	final MapViewFragment fragment;

	MapMenuItemListener (MapViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMenuItemSelected(MenuItem item) {
		int menuItemID = item.getId();

		DebugLog.getCallerInfo();
		DebugLog.endLog();

		UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
		// if there is already an active account, then get necessary parameters from it
		// otherwise exit

		if ((userAccount == null) || !userAccount.hasBuddies()) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			return;
		}

		Buddy buddy = userAccount.getActiveBuddy();
		// Both guard checks return after only logging, so a tap with no usable buddy leaves the
		// screen unchanged.
		if ((buddy == null) || !buddy.isValid()) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			return;
		}

		TrackerDatabase trackerDb = TrackerDatabase.getInstance(fragment.activity);
		// The cache is keyed by the buddy IMEI and the menu item's text.
		JSONObject json = trackerDb.getWaypoint(buddy.getImei(), item.getText());
		if (json == null) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();

			ProgressDialogManager progress = ProgressDialogManager.getInstance();
			// The timeout callback shows a waypoints-timeout toast if the dialog's time runs out.
			progress.show(fragment.activity, 
					fragment.activity.getString(R.string.wait_string), 
					fragment.activity.getString(R.string.querying_string), 
					10L, 
					new WaypointsTimeoutCallback(this));

			// The request takes the numeric menu item id, not its text, so the cache key and the
			// request parameter come from different fields of the same item.
			WaypointsRequest request = new WaypointsRequest(userAccount.getUserId(), 
					userAccount.getPassword(), 
					buddy.getImei(), 
					buddy.getIndex(), 
					buddy.getRole(), 
					menuItemID, 
					fragment.handler, 
					fragment.getActivity());

			request.start();
		}
		else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();

			// The analyzer gets the same item text that keyed the cache lookup.
			TrackAnalyzer analyzer = new TrackAnalyzer(item.getText());
			ArrayList traces = analyzer.analyzeJsonObject(json);

			fragment.showTrace(traces);
		}
	}
}
