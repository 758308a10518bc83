/*
 * Maps a decoded reply into one Message for SettingSaveThread's handler. An error message or a
 * missing "done" array gives `what` 1 with text. Otherwise the "si" flag of the array's first
 * object picks `what` 4 for 0 and 5 for anything else. Every branch ends in the single
 * sendMessage.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SettingSaveCallback extends f {
    final SettingSaveThread owner;

    SettingSaveCallback(SettingSaveThread owner) {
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
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                msg.obj = error;
                msg.what = 1;
            } else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "done");
                if (jArr == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    // Unlike the empty-body branch, this text is a literal rather than a string
                    // resource, so it does not follow the device locale.
                    msg.obj = "数据出错";
                    msg.what = 1;
                } else {
                    JSONObject jobjData = null;

                    try {
                        jobjData = jArr.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For example, {"done":[{"si":0}]} gives 4 and {"done":[{"si":2}]} gives 5.
                    // The key matches the "op" value that SettingSaveThread sends.
                    int flag = CommonUtils.optInt(jobjData, "si");
                    if (flag == 0) {
                        msg.what = 4;
                    } else {
                        msg.what = 5;
                    }
                }
            }
        } else {
            msg.what = 1;
            msg.obj = AppUtils.getStringSafe(owner.context, R.string.data_error);
            DebugLog.getCallerInfo();
            DebugLog.endLog();
        }
        owner.handler.sendMessage(msg);
    }

    @Override
    public final void b(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
