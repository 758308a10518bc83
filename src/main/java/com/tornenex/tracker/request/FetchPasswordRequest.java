/*
 * Sends only the encrypted user name on its own thread, and reports what 2 when the reply holds a
 * "fetchpwd" array, or what 1 otherwise.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;

public final class FetchPasswordRequest extends Thread {
    private String userName;
    Handler handler;
    Context context;

    public FetchPasswordRequest(String userName, Handler handler, Context context) {
        this.userName = userName;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        // No password, device or token fields are sent, just "u".
        params.a("u", RsaUtil.encrypt(userName));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/fetchpwd.php", params, new ArrayReplyCallback(handler, context, "fetchpwd", 2));
    }
}
