/*
 * Handles the reply to WaypointsRequest. Error paths send one Message with what 1 and a text to
 * the owner's Handler. When the reply has a waypoint array, its first object is saved to
 * TrackerDatabase and analysed into the active account's buddy at the owner's index. A broadcast
 * then announces it. That path returns before sendMessage, so the Handler receives no Message for
 * it and the obtained Message goes unsent.
 */
package com.tornenex.tracker.request;

import android.content.Intent;
import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.geofence.TrackAnalyzer;
import com.tornenex.tracker.model.TrackerDatabase;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class WaypointsCallback extends f {
    final WaypointsRequest owner;

    WaypointsCallback(WaypointsRequest owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        Message msg = owner.handler.obtainMessage();
        String json = AppUtils.decodeResponse(response);
        if (json != null && json.length() > 0) {
            JSONObject jobj = AppUtils.parseJson(json);
            String error = AppUtils.getErrorMessage(jobj, owner.context);
            if (!"".equals(error)) {
                msg.obj = error;
                msg.what = 1;
            } else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "waypoint");
                if (jArr == null) {
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // {"wp<date>":{"SN":imei,"P":[...]}} is cached and analysed like MapMenuItemListener's copy
                    JSONObject jobjData = jArr.optJSONObject(0);
                    TrackerDatabase.getInstance(owner.context).saveWaypoint(jobjData);
                    // The date is the first key of that object minus its first two characters: a
                    // key of wp followed by X gives X. That value is both the buddy's cache key
                    // and the broadcast's date extra.
                    String date = jobjData.keys().next().substring(2);
                    UserAccount account = AccountManager.getInstance().getActiveAccount();
                    // With no active account, or no buddy at that index, the analysis is skipped,
                    // but the waypoint is still saved and the broadcast still sent.
                    Buddy buddy = account == null ? null : account.getBuddy(owner.index);
                    if (buddy != null) {
                        buddy.putCachedList(date, new TrackAnalyzer(date).analyzeJsonObject(jobjData));
                    }
                    // the broadcast hands the track to the map (MapViewHandler 5 is the fence reply)
                    owner.context.sendBroadcast(new Intent("waypointSuccessfulAction").putExtra("date", date));
                    return;
                }
            }
        } else {
            msg.what = 1;
            msg.obj = AppUtils.getStringSafe(owner.context, R.string.data_error);
        }
        owner.handler.sendMessage(msg);
    }

    @Override
    public final void b(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
