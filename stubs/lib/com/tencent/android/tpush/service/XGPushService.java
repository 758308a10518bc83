// Stand-in for the XG push SDK's background service: it does nothing; deliverMessage() hands a text message to
// the app's receiver as the push service would.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.android.tpush.XGPushManager;

public class XGPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void deliverMessage(Context context, String title, String content) {
        context.sendBroadcast(new Intent(XGPushManager.ACTION).putExtra("op", "text").putExtra("title", title)
                .putExtra("content", content).setPackage(context.getPackageName()));
    }
}
