/*
 * Handles the login reply for LoginThread. Two special codes are sent as numbers, other errors as
 * text. On success it loads the buddy summaries and details of the first "login" object into the
 * active account, then sends that object as text with what 3. It builds the message even without a
 * handler and sends it only when one exists, so the account update happens either way.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoginCallback extends f {
    final LoginThread owner;

    LoginCallback(LoginThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        // requestBuddyData (after a subscribe) logs in again with no handler
        Message msg = Message.obtain(owner.handler);
        String json = AppUtils.decodeResponse(response);
        if (json != null && json.length() > 0) {
            JSONObject jobj = AppUtils.parseJson(json);
            int code = AppUtils.getErrorCode(jobj);
            String error = AppUtils.getErrorMessage(jobj, owner.context);
            // These codes are checked before the error text, and msg.obj becomes a boxed Integer
            // under what 10.
            if (code == 239 || code == 237) {
                msg.obj = code;
                msg.what = 10;
            } else if (!"".equals(error)) {
                msg.obj = error;
                msg.what = 1;
            } else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "login");
                if (jArr == null) {
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // For an empty array, jobjData is null. It is still passed to both load
                    // methods and sent as the text "null".
                    JSONObject jobjData = jArr.optJSONObject(0);
                    // the buddy slots of the reply go to the account being logged in
                    UserAccount account = AccountManager.getInstance().getActiveAccount();
                    if (account != null) {
                        // Summaries are loaded before details, and both happen before the message
                        // is sent, so a receiver of what 3 sees the updated account.
                        account.loadBuddySummaries(jobjData);
                        account.loadBuddyDetails(jobjData);
                    }
                    msg.obj = String.valueOf(jobjData);
                    msg.what = 3;
                }
            }
        } else {
            msg.what = 1;
            msg.obj = AppUtils.getStringSafe(owner.context, R.string.data_error);
        }
        // Without a handler the message is simply not sent, while the account update above has
        // already taken effect.
        if (owner.handler != null) {
            owner.handler.sendMessage(msg);
        }
    }

    @Override
    public final void b(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
