/*
 * Turns a response string into one Message for the owning AdminRequestUserThread's handler,
 * choosing `what` from the decoded JSON. The callback reads the thread's package-private handler
 * and context fields, so both must be set before the thread builds this callback. Method a always
 * sends exactly one message, whichever branch is taken. Method b only logs.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdminRequestUserCallback extends f {
    final AdminRequestUserThread owner;

    AdminRequestUserCallback(AdminRequestUserThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        // The Message is obtained up front so every branch can fill it and the single sendMessage
        // at the end always runs.
        Message msg = owner.handler.obtainMessage();
        String decoded = AppUtils.decodeResponse(response);
        if (decoded != null && decoded.length() > 0) {
            JSONObject jobjResponse = AppUtils.parseJson(decoded);
            if (jobjResponse == null) {
                msg.obj = "json is null!";
                msg.what = 11;
            }else {
                String error = AppUtils.getErrorMessage(jobjResponse, owner.context);
                // getErrorMessage returns an empty string when there is no error. Any other text
                // becomes obj, with `what` set to 11.
                if (!"".equals(error)) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    msg.obj = error;
                    msg.what = 11;
                } else {
                    // "addreg" is checked before "invite", so a reply holding both gives 4. A
                    // reply holding neither gives 1 and leaves obj unset.
                    JSONArray jArr = AppUtils.optJsonArray(jobjResponse, "addreg");
                    if (jArr == null) {
                        DebugLog.getCallerInfo();
                        DebugLog.endLog();
                        jArr = AppUtils.optJsonArray(jobjResponse, "invite");
                        if (jArr == null) {
                            DebugLog.getCallerInfo();
                            DebugLog.endLog();
                            msg.what = 1;
                        }else {
                            msg.what = 5;
                        }
                    }else {
                        msg.what = 4;
                    }
                }
            }
        } else {
            // A null or empty decoded body also gives `what` 11, with the data_error string
            // resource as obj.
            msg.what = 11;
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
