/*
 * Decides a result code and payload from a decoded reply, updates the owner's Buddy on success,
 * and posts one Message to the owner's handler if there is one. Unlike the sibling callbacks, it
 * builds `what` and obj in locals and obtains the Message last, so a null handler skips sending
 * instead of failing. The "ss" flag inside the first "done" object chooses between the
 * change_babby_params_succ and change_babby_params_fail resource ids.
 */
package com.tornenex.tracker.request;

import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SaveBabyParamsCallback extends f {
    final SaveBabyParamsThread owner;

    SaveBabyParamsCallback(SaveBabyParamsThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        // Defaults are `what` 1 and an empty obj. Only the flag branches change `what`, so the
        // error, missing-array and empty-body cases all keep 1.
        Object msgObj = "";
        int msgWhat = 1;
        String json = AppUtils.decodeResponse(response);
        if (json != null && json.length() > 0) {
            JSONObject jobj = AppUtils.parseJson(json);

            String error = AppUtils.getErrorMessage(jobj, owner.context);
            // The error text is assigned before it is tested, so when it is non-empty it becomes
            // obj unchanged.
            msgObj = error;
            if (!"".equals(msgObj)) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
            } else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, "done");
                if (jArr == null) {
                    DebugLog.getCallerInfo();
                    DebugLog.endLog();
                    msgObj = "array is null";
                } else {
                    JSONObject jobjData = null;

                    try {
                        jobjData = jArr.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A flag of 0 selects the success resource, and any other value, for example
                    // 1, selects the fail resource. Both give `what` 7.
                    int flag = CommonUtils.optInt(jobjData, "ss");
                    if (flag == 0) {
                        // obj here is the integer resource id, not resolved text, so the receiver
                        // must resolve it itself.
                        msgObj = R.string.change_babby_params_succ;
                        // The sent values are copied into buddy only after a 0 flag. A null buddy
                        // still reports success with the same `what`.
                        if (owner.buddy != null) {
                            owner.buddy.setHeight(owner.heightParam);
                            owner.buddy.setWeight(owner.weightParam);
                            owner.buddy.setSex(owner.sleepParam);
                            msgWhat = 7;
                        }else {
                            msgWhat = 7;
                        }
                        
                    } else {
                        msgObj = R.string.change_babby_params_fail;
                        msgWhat = 7;
                    }
                }
            }
        } else {
            msgObj = AppUtils.getStringSafe(owner.context, R.string.data_error);
            DebugLog.getCallerInfo();
            DebugLog.endLog();
        }
        if (owner.handler != null) {
            Message msg = owner.handler.obtainMessage();
            msg.what = msgWhat;
            msg.obj = msgObj;
            owner.handler.sendMessage(msg);
        }
    }

    @Override
    public final void b(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
