/*
 * Reports the result of the security check to the owner's handler as one Message. After decoding,
 * parsing and the error check, the first element of the "sec" array is read as an int step. Step 0
 * or 1 is passed on with what 4 and the step as an Integer; any other value is reported with what
 * 1 and a fixed literal message. b only logs.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SecurityCheckResponseHandler extends f {
    final SecurityCheckThread owner;

    SecurityCheckResponseHandler(final SecurityCheckThread that) {
        super();
        owner = that;
    }

    @Override
    public final void a(String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        // owner.handler is used before anything else, so it must be non-null.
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
                JSONArray optJsonArray = AppUtils.optJsonArray(jsonObject, "sec");
                if (optJsonArray == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // Zero is also the fallback when the array is empty or its first element
                    // cannot be read as an int. Such a response is reported as what 4 with step 0,
                    // not as a failure.
                    int step = 0;
                    try {
                        step = optJsonArray.getInt(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, [1] gives what 4 with 1, while [2] or [-1] give what 1 with the
                    // fixed message.
                    if (step != 0 && 1 != step) {
                        msg.what = 1;
                        msg.obj = "未找到设备";
                    } else {
                        msg.what = 4;
                        msg.obj = Integer.valueOf(step);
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
    public final void b(String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
