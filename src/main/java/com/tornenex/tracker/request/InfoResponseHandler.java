/*
 * Applies the settings returned in the "sets" array to one buddy of the active account and reports
 * the outcome to the owner's handler. a decodes and parses the response and checks for an error
 * message. From the first array entry it then picks the buddy by "IN" and copies nickname, report
 * interval, sex, height, weight, push and enabled flag onto it, before handing the same entry to
 * the buddy's masters. Unlike the sibling handlers, it builds the Message only at the end and
 * skips sending when owner.handler is null. b only logs.
 */
package com.tornenex.tracker.request;

import android.os.Message;
import android.util.Base64;

import com.a.a.a.f;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InfoResponseHandler extends f {
    final InfoRequestThread owner;

    InfoResponseHandler(final InfoRequestThread that) {
        super();
        owner = that;
    }

    @Override
    public final void a(final String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        JSONObject jsonObject = null;
        String message;
        int what;
        String decoded = AppUtils.decodeResponse(param);
        // A null or empty decoded text yields what 0 with no object.
        if (decoded == null || decoded.length() <= 0) {
            message = null;
            what = 0;
        } else {
            jsonObject = AppUtils.parseJson(decoded);
            message = AppUtils.getErrorMessage(jsonObject, owner.context);
            // Any error text other than the empty string, including null, becomes the object with
            // what 1.
            if (!"".equals(message)) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                what = 1;
            } else {
                JSONArray optJsonArray = AppUtils.optJsonArray(jsonObject, "sets");
                if (optJsonArray == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    message = "array is null";
                    what = 1;
                } else {
                    // stays true unless the buddy was updated from the response
                    boolean notUpdated = true;
                    // From here message stays null unless the buddy is updated, in which case it
                    // holds the entry's JSON text.
                    message = null;
                    if (optJsonArray.length() > 0) {
                        try {
                            JSONObject settings = optJsonArray.getJSONObject(0);
                            if (settings != null) {
                                UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
                                if (activeAccount != null) {
                                    // The buddy is chosen by the entry's "IN" value; if the active
                                    // account has none for it, nothing changes and 10 is sent.
                                    Buddy buddy = activeAccount.getBuddy(CommonUtils.optInt(settings, "IN"));
                                    if (buddy != null) {
                                        String encodedName = CommonUtils.optString(settings, "N");
                                        // "N" holds the nickname as Base64, and the decoded bytes
                                        // become text in the platform default charset.
                                        String nickname = new String(Base64.decode(encodedName, Base64.DEFAULT));
                                        int interval = CommonUtils.optInt(settings, "I");
                                        int sex = CommonUtils.optInt(settings, "SS");
                                        int height = CommonUtils.optInt(settings, "SH");
                                        int weight = CommonUtils.optInt(settings, "SW");
                                        CommonUtils.optInt(settings, "SL");
                                        int push = CommonUtils.optInt(settings, "C");
                                        int enabledFlag = CommonUtils.optInt(settings, "PK");
                                        buddy.setReportInterval(interval);
                                        buddy.setNickname(nickname);
                                        buddy.setSex(sex);
                                        buddy.setHeight(height);
                                        buddy.setWeight(weight);
                                        buddy.setPush(push);
                                        // Any positive "PK" marks the buddy enabled; zero or a
                                        // negative value disables it.
                                        buddy.setEnabled(enabledFlag > 0);
                                        // The whole entry is passed, so the masters read their own
                                        // keys from the same object that held the fields above.
                                        buddy.getMasters().loadValidFromJson(settings);
                                        message = settings.toString();
                                        notUpdated = false;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // the failure result stays in place
                        }
                    }
                    // 9 means the buddy was found and updated. 10 covers an empty array, a missing
                    // account, entry or buddy, and a JSONException. For example, "sets" as []
                    // gives 10 with a null object.
                    if (notUpdated) {
                        what = 10;
                    } else {
                        what = 9;
                    }
                }
            }
        }
        // With a null owner.handler the result is dropped, but the buddy changes above still
        // stand.
        if (owner.handler != null) {
            Message msg = owner.handler.obtainMessage();
            msg.what = what;
            msg.obj = message;
            owner.handler.sendMessage(msg);
        }
    }

    @Override
    public final void b(final String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
