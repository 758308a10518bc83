/*
 * Sends the encrypted user name, password and a caller-supplied token on its own thread. It
 * reports what 2 when the reply holds a "logout" array, and what 1 with an error otherwise.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;

public final class LogoutThread extends Thread {
    private String userName;
    private String userPassword;
    private String token;
    Handler handler;
    Context context;

    public LogoutThread(String userName, String userPassword, String token,
            Handler handler, Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.token = token;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        // The token is passed in instead of read from AccountManager, so the caller picks which
        // session token is sent.
        params.a("tk", RsaUtil.encrypt(token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        // Nothing here clears local session state; the handler only learns whether the reply had
        // the array.
        server.a("http://tracker-api.example/php/appif/logout.php", params, new ArrayReplyCallback(handler, context, "logout", 2));
    }
}
