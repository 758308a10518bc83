/*
 * Turns one response text into a single Handler message for requests that succeed only when a
 * named JSON array is present. The handler, context, array key and success code are fixed per
 * request, so ChangeAdminTask, DelFamilyTask, FetchPasswordRequest and LogoutThread all share this
 * class and differ only in the key and code they pass.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.a.a.a.f;
import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply of a request that succeeds with an array under its key: the handler gets message
 * successWhat, or message 1 with the error text, "array is null" or the data error.
 */
final class ArrayReplyCallback extends f {
    final Handler handler;
    final Context context;
    final String key;
    final int successWhat;

    ArrayReplyCallback(Handler handler, Context context, String key, int successWhat) {
        super();
        this.handler = handler;
        this.context = context;
        this.key = key;
        this.successWhat = successWhat;
    }

    @Override
    public final void a(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        Message msg = handler.obtainMessage();
        String json = AppUtils.decodeResponse(response);
        if (json != null && json.length() > 0) {
            JSONObject jobj = AppUtils.parseJson(json);
            String error = AppUtils.getErrorMessage(jobj, context);
            // Any error text other than the empty string, null included, is checked before the
            // array, so a reply carrying both an error and the array still reports what 1.
            if (!"".equals(error)) {
                msg.obj = error;
                msg.what = 1;
            } else {
                JSONArray jArr = AppUtils.optJsonArray(jobj, key);
                if (jArr == null) {
                    msg.obj = "array is null";
                    msg.what = 1;
                } else {
                    // The array's contents are never read; msg.obj stays unset, so the receiver
                    // learns only that the key was present.
                    msg.what = successWhat;
                }
            }
        } else {
            msg.what = 1;
            msg.obj = AppUtils.getStringSafe(context, R.string.data_error);
        }
        handler.sendMessage(msg);
    }

    /**
     * b only logs and sends no message, so nothing reaches the handler from this path.
     */
    @Override
    public final void b(String response) {
        DebugLog.getCallerInfo();
        DebugLog.endLog();
    }
}
