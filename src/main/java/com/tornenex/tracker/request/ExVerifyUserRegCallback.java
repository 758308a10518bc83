/*
 * Handles the reply for ExVerifyUserRegRequest. Two server error codes are treated apart from
 * ordinary errors and forwarded as numbers; every other error goes out as text. On success it
 * sends what 2 with no payload.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class ExVerifyUserRegCallback extends f {
    final ExVerifyUserRegRequest owner;

    ExVerifyUserRegCallback(ExVerifyUserRegRequest owner) {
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
            int code = AppUtils.getErrorCode(jobj);
            String error = AppUtils.getErrorMessage(jobj, owner.context);
            // The codes are checked before the error text, so 240 or 241 wins even when
            // getErrorMessage also returns text.
            if (code == 240 || code == 241) {
                // msg.obj holds a boxed Integer here, not a String. ExmotionQueryCallback also
                // uses what 10 but sends JSON text, so a handler must know which request it
                // started.
                msg.obj = code;
                msg.what = 10;
            } else if (!"".equals(error)) {
                msg.obj = error;
                msg.what = 1;
            } else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "verify");
                if (jArr == null) {
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // Success carries no obj; only the presence of a "verify" array matters.
                    msg.what = 2;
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
