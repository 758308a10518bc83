/*
 * Turns a decoded reply into one Message for ResetPasswordThread's handler. `what` is 3 only when
 * the "resetnp" array's first element is 0, and 1 with a text obj in every other case. Checks run
 * in order: empty body, error message, missing array, then the result value.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ResetPasswordCallback extends f {
    final ResetPasswordThread owner;

    ResetPasswordCallback(ResetPasswordThread owner) {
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
            // An empty string from getErrorMessage means no error, and any other text is passed on
            // as obj.
            if (!"".equals(error)) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                msg.obj = error;
                msg.what = 1;
            }else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "resetnp");
                if(jArr == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    msg.obj = "array is null";
                    msg.what = 1;
                }else {
                    int result = 0;
                    try {
                        result = jArr.getInt(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // A result of 0 gives `what` 3 with no obj. For example, [2] gives `what` 1
                    // with the error_network_prompt_string text.
                    if (result == 0) {
                        msg.what = 3;
                    } else {
                        msg.what = 1;
                        msg.obj = AppUtils.getStringSafe(owner.context, R.string.error_network_prompt_string);
                    }
                }
            }
        }else {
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
