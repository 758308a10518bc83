/*
 * Turns the response text handed to a into one Message for the owner's handler. After decoding,
 * parsing and the error check, the first element of the "fence" array is read as an int. A
 * positive value is reported with what 5 and the value as an Integer; every other outcome is
 * reported with what 1 and a string. b only logs.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FenceResponseHandler extends f {
    final FenceRequestThread owner;

    FenceResponseHandler(final FenceRequestThread that) {
        super();
        owner = that;
    }

    @Override
    public final void a(String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        // owner.handler is dereferenced first, so it must be non-null.
        Message msg = owner.handler.obtainMessage();
        JSONObject jsonObject = null;
        String json = AppUtils.decodeResponse(param);
        if (json != null && json.length() > 0) {
            jsonObject = AppUtils.parseJson(json);
            String errorMessage = AppUtils.getErrorMessage(jsonObject, owner.context);
            if (!"".equals(errorMessage)) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                msg.obj = errorMessage;
                msg.what = 1;
            } else {
                JSONArray optJsonArray = AppUtils.optJsonArray(jsonObject, "fence");
                if (optJsonArray == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // Zero is the fallback: if the array is empty or its first element cannot be
                    // read as an int, getInt throws, the trace is printed and the check below
                    // treats the request as failed. For example, [12] gives what 5 with 12, while
                    // [], [0] or [-3] give set_fence_fail.
                    int fenceIndex = 0;
                    try {
                        fenceIndex = optJsonArray.getInt(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (fenceIndex > 0) {
                        msg.what = 5;
                        msg.obj = Integer.valueOf(fenceIndex);
                    } else {
                        msg.obj = AppUtils.getStringSafe(owner.context, com.tornenex.tracker.R.string.set_fence_fail);
                        msg.what = 1;
                    }
                }
            }
        } else {
            // A null or empty decoded text is reported with the data_error string.
            msg.what = 1;
            msg.obj = AppUtils.getStringSafe(owner.context, com.tornenex.tracker.R.string.data_error);
            DebugLog.getCallerInfo();
            DebugLog.endLog();
        }
        owner.handler.sendMessage(msg);
    }

    @Override
    public final void b(final String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
