/*
 * Handles the last-position reply for LastPosThread. On success it updates the matching buddy of
 * the active account with a Waypoint built from the first "lastpos" object. The outcome then goes
 * either to the thread's handler or, when there is no handler, out as a broadcast keyed by imei.
 */
package com.tornenex.tracker.request;

import android.content.Intent;
import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.geofence.Waypoint;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class LastPosCallback extends f {
    final LastPosThread owner;

    LastPosCallback(LastPosThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        // The defaults, empty text and what 1, stand for failure unless every success check below
        // passes.
        Object msgObj = "";
        int msgWhat = 1;
        String json = AppUtils.decodeResponse(response);
        if (json != null && json.length() > 0) {
            JSONObject jobj = AppUtils.parseJson(json);

            String error = AppUtils.getErrorMessage(jobj, owner.context);
            msgObj = error;
            // When the error text is empty, msgObj stays "" and msgWhat stays 1 unless both the
            // data object and the buddy are found.
            if ("".equals(error)) {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "lastpos");
                JSONObject jobjData = jArr == null ? null : jArr.optJSONObject(0);
                UserAccount account = AccountManager.getInstance().getActiveAccount();
                Buddy buddy = account == null ? null : account.getBuddy(owner.index);
                // Success needs both a first "lastpos" object and an active account with a buddy
                // at owner.index. If either is missing, the reply is dropped silently as a failure
                // with empty text.
                if (jobjData != null && buddy != null) {
                    buddy.setDevice(new Waypoint(jobjData.toString()));
                    // The Waypoint is built from the object's JSON text and stored on the buddy
                    // before the message is sent, so the receiver can read the new position.
                    msgWhat = 2;
                }
            }
        } else {
            msgObj = AppUtils.getStringSafe(owner.context, R.string.data_error);
        }
        // only the push EmergeLocation (no handler) shows the "imei" buddy's position as an SOS
        if (owner.handler == null) {
            // Without a handler, success and failure are told apart only by the broadcast action.
            // The broadcast carries only the imei, not the error text.
            Intent intent = new Intent(msgWhat == 2 ? "sospositionSuccessfulAction" : "lastpositionFailedAction");
            intent.putExtra("imei", owner.imei);
            owner.context.sendBroadcast(intent);
        } else {
            Message msg = owner.handler.obtainMessage();
            msg.what = msgWhat;
            msg.obj = msgObj;
            owner.handler.sendMessage(msg);
        }
    }

    @Override
    public final void b(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
