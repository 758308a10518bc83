/*
 * Turns the subscribe reply into one message for the AdminSubscribeThread's handler. a decodes and
 * parses the reply and sorts it by error code and then by error text. On success it merges the
 * first "sub" entry into the active account and gives that buddy the nickname the thread sent.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdminSubscribeCallback extends f {
    final AdminSubscribeThread owner;

    AdminSubscribeCallback(AdminSubscribeThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        // Every path through a ends by sending this message: what 1 carries an error string, 2
        // means success, 3 carries a role name or "", and 10 carries the Integer code.
        Message msg = owner.handler.obtainMessage();
        String json = AppUtils.decodeResponse(response);
        if (json != null && json.length() > 0) {
            JSONObject jobj = AppUtils.parseJson(json);
            int code = AppUtils.getErrorCode(jobj);
            String error = AppUtils.getErrorMessage(jobj, owner.context);
            // Tested before the error text, so these three codes reach the handler as what 10 even
            // when an error message exists.
            if (code == 249 || code == 238 || code == 253) {
                msg.obj = code;
                msg.what = 10;
            } else if (code == 233 || code == 232) {
                // the role is taken: its name, or "" when all roles are taken
                msg.obj = code == 233 ? BuddyRole.fromIndex(owner.roleIndex).getLocalizedName(owner.context) : "";
                msg.what = 3;
            } else if (!"".equals(error)) {
                msg.obj = error;
                msg.what = 1;
            } else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "sub");
                if (jArr == null) {
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    UserAccount account = AccountManager.getInstance().getActiveAccount();
                    if (account != null) {
                        // Only the first entry is used; the buddy is then found by its "C" value
                        // and renamed locally to the nickname that was sent.
                        JSONObject jobjData = jArr.optJSONObject(0);
                        account.updateBuddy(jobjData);
                        Buddy buddy = account.getBuddy(CommonUtils.optInt(jobjData, "C"));
                        if (buddy != null) {
                            buddy.setNickname(owner.nickname);
                        }
                    }
                    // Success is reported even when there is no active account to update.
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
