/*
 * Handles the reply for PkSettingTask. After the usual error checks, it reads the "pk" field of
 * the first "done" object and picks what 3 or what 4 from it. No obj is attached on success.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class PkSettingCallback extends f {
    final PkSettingTask owner;

    PkSettingCallback(PkSettingTask owner) {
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
                // A missing "done" array fails with "array is null" even when no error text came
                // back.
                JSONArray jArr = AppUtils.optJsonArray(jobj, "done");
                if (jArr == null) {
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // The outcome depends on the value the server sends back, not on the value
                    // sent. For example, pk 0 gives what 3 and pk 1 gives what 4. If the array is
                    // empty, optJSONObject passes null to optInt.
                    if (CommonUtils.optInt(jArr.optJSONObject(0), "pk") == 0) {
                        msg.what = 3;
                    } else {
                        msg.what = 4;
                    }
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
