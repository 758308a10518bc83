/*
 * Maps a decoded reply into one Message for RequestUserThread's handler. A positive error code, a
 * missing "reg" array, or the first element of that array decides `what`. Every path, including an
 * empty body, ends in a single sendMessage, and b only logs.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RequestUserCallback extends f {
    final RequestUserThread owner;

    RequestUserCallback(RequestUserThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        Message msg = owner.handler.obtainMessage();
        String decoded = AppUtils.decodeResponse(response);
        if (decoded != null && decoded.length() > 0) {
            JSONObject jobj = AppUtils.parseJson(decoded);
            Context c = owner.context;

            // Any code above zero is sent as obj, as a boxed Integer, with `what` set to 10. Zero
            // or below falls through to the "reg" check.
            int code = AppUtils.getErrorCode(jobj);
            if (code > 0) {
                msg.obj = code;
                msg.what = 10;
            }else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "reg");
                if (jArr == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // The default of -1 means an unreadable first element counts as non-zero. For
                    // example, [0] gives `what` 2, while [1] or an unreadable value gives 0.
                    int flag = -1;

                    try {
                        flag = jArr.getInt(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (flag == 0) {
                        msg.what = 2;
                    } else {
                        msg.what = 0;
                    }
                }
            }
        } else {
            // An empty body gives the same `what` 1 as a missing array, but with the data_error
            // string resource as obj instead of literal text.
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
