// Stand-in for the XG push SDK's manager: registration hands the app's receiver a per-install 40-character token.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class XGPushManager {
    /** Action of every broadcast to the app's XGPushBaseReceiver; its manifest entry needs this intent-filter. */
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    public static void registerPush(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        // The token is made on the device and kept in preferences, not issued by the XG servers.
        if (token == null) {
            byte[] b = new byte[20];
            new SecureRandom().nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x));
            token = sb.toString();
            prefs.edit().putString("token", token).commit();
        }
        send(context, new Intent(ACTION).putExtra("op", "register").putExtra("token", token));
    }

    public static void unregisterPush(Context context) {
        send(context, new Intent(ACTION).putExtra("op", "unregister"));
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }

    static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
