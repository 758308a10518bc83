// Stand-in for the XG push SDK's receiver base: turns the stand-in's broadcasts into the callbacks apps override.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String op = intent.getStringExtra("op");
        if ("register".equals(op)) {
            // errorCode is always 0 here; the XG SDK passes a non-zero code when registration
            // fails.
            onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token")));
        } else if ("unregister".equals(op)) {
            onUnregisterResult(context, 0);
        } else if ("text".equals(op)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
