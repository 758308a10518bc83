/*
 * Turns the response text handed to a into one Message for the owner's handler. The text is
 * decoded by AppUtils.decodeResponse, parsed and checked for an error message, and then the
 * "fetchadminpwd" array decides the outcome. what 1 carries a string explaining the failure, while
 * what 7 means the array was non-empty and carries no object. b only logs.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdminPwdResponseHandler extends f {
    final AdminPwdRequestThread owner;

    AdminPwdResponseHandler(final AdminPwdRequestThread that) {
        super();
        owner = that;
    }

    @Override
    public final void a(final String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        // The message is taken before any parsing, so owner.handler must be non-null, and every
        // branch below fills and sends this same message.
        Message msg = owner.handler.obtainMessage();
        JSONObject jsonObject = null;
        boolean failed = false;
        String json = AppUtils.decodeResponse(param);
        // When the decoded text is null or empty no branch runs, and the message goes out with
        // what 0 and obj null.
        if (json != null && json.length() > 0) {
            jsonObject = AppUtils.parseJson(json);
            String errorMessage = AppUtils.getErrorMessage(jsonObject, owner.context);
            // Only an empty error text counts as success; any other text, including null, is sent
            // as the failure with what 1.
            if (!"".equals(errorMessage)) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                msg.obj = errorMessage;
                msg.what = 1;
            } else {
                JSONArray optJsonArray = AppUtils.optJsonArray(jsonObject, "fetchadminpwd");
                if (optJsonArray == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // Only the array's length matters and its contents are never read. For
                    // example, [5] gives what 7, while [] gives what 1 with the network prompt
                    // string.
                    if (optJsonArray.length() > 0) {
                        failed = false;
                    } else {
                        failed = true;
                    }
                    if (!failed) {
                        msg.what = 7;
                    } else {
                        msg.obj = AppUtils.getStringSafe(owner.context, com.tornenex.tracker.R.string.error_network_prompt_string);
                        msg.what = 1;
                    }
                }
            }
        }
        owner.handler.sendMessage(msg);
    }

    @Override
    public final void b(final String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
