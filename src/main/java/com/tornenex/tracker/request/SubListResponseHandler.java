/*
 * Rebuilds the active buddy's family member list from the "slist" array and reports to the owner's
 * handler. a decodes and parses the response, checks for an error message and requires an active
 * account and an active buddy. It then reads six numbers, S1 to S6, and the admin slot AD from the
 * first array entry. Slots whose number differs from the account's user id become FamilyMember
 * entries; the slot matching the user id sets the buddy's admin flag instead. what 3 signals
 * success and what 1 a failure with a string. b only logs.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.model.FamilyMember;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SubListResponseHandler extends f {
    final SubListRequestThread owner;

    SubListResponseHandler(final SubListRequestThread that) {
        super();
        owner = that;
    }

    @Override
    public final void a(final String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        // owner.handler is dereferenced before any check, so it must be non-null.
        Message msg = owner.handler.obtainMessage();
        JSONObject jsonObject = null;
        boolean failed = false;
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
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                // A missing active account or active buddy is reported with the network prompt
                // string, the same text as an absent or empty list.
                UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
                if (activeAccount == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    msg.what = 1;
                    msg.obj = AppUtils.getStringSafe(owner.context, com.tornenex.tracker.R.string.error_network_prompt_string);
                } else {
                    Buddy activeBuddy = activeAccount.getActiveBuddy();
                    if (activeBuddy == null) {
                        DebugLog.getCallerInfo();
                        DebugLog.endLog();
                        msg.what = 1;
                        msg.obj = AppUtils.getStringSafe(owner.context, com.tornenex.tracker.R.string.error_network_prompt_string);
                    } else {
                        JSONArray optJsonArray = AppUtils.optJsonArray(jsonObject, "slist");
                        if (optJsonArray == null) {
                            DebugLog.getCallerInfo();
                            DebugLog.endLog();
                            failed = true;
                        } else {
                            // failed becomes true only for a null or empty "slist" array. A
                            // JSONException while reading the entry leaves it false, so 3 is still
                            // sent without the member list being replaced.
                            if (optJsonArray.length() > 0) {
                                DebugLog.getCallerInfo();
                                DebugLog.endLog();
                                ArrayList arrayList = new ArrayList();
                                try {
                                    JSONObject firstEntry = optJsonArray.getJSONObject(0);
                                    int adminIndex = firstEntry.getInt("AD");
                                    // Slots are numbered 1 to 6, so slot n is read from "S"+n and
                                    // compared with AD. For example, with AD 2 and the user id
                                    // equal to S3, the entries S1, S2, S4, S5 and S6 are added
                                    // with S2 marked admin, and the buddy's admin flag is set
                                    // false.
                                    for (int i = 0; i < 6; i++) {
                                        String number = firstEntry.getString("S" + (i + 1));
                                        // If the user id matches no slot, the admin flag is left
                                        // unchanged; if it matches several, the last match
                                        // decides.
                                        if (!number.equals(activeAccount.getUserId())) {
                                            if (adminIndex == i + 1) {
                                                arrayList.add(new FamilyMember(i + 1, number, true));
                                            } else {
                                                arrayList.add(new FamilyMember(i + 1, number, false));
                                            }
                                        } else if (adminIndex == i + 1) {
                                            activeBuddy.setAdmin(true);
                                        } else {
                                            activeBuddy.setAdmin(false);
                                        }
                                        DebugLog.getCallerInfo();
                                        DebugLog.endLog();
                                    }
                                    // The list replaces the buddy's members only after all six
                                    // slots are read. A missing "S" key throws before this point,
                                    // and any admin flag already set in the loop stays.
                                    activeBuddy.setFamilyMembers(arrayList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                failed = true;
                            }
                            // Reached only when the "slist" array is present, empty or not; the
                            // error paths above never call this dismissal.
                            ProgressDialogManager.getInstance();
                            ProgressDialogManager.dismissDialog();
                        }
                        if (failed) {
                            msg.what = 1;
                            msg.obj = AppUtils.getStringSafe(owner.context, com.tornenex.tracker.R.string.error_network_prompt_string);
                        } else {
                            msg.what = 3;
                        }
                    }
                }
            }
        } else {
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            msg.what = 1;
            // A null or empty decoded text is reported with this fixed literal rather than a
            // resource string.
            msg.obj = "sDecryptRSA is null";
        }
        owner.handler.sendMessage(msg);
    }

    @Override
    public final void b(final String param) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
