/*
 * Asks for a user's unread messages on a background thread. run() encrypts the name, password and
 * current token with RsaUtil into params and passes it to server.a with an UnreadMsgsCallback.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;

public final class UnreadMsgsThread extends Thread {
    /**
     * Package-private because UnreadMsgsCallback saves the notifications under this name.
     */
    String userName;
    private String userPassword;
    Handler handler;
    Context context;

    public UnreadMsgsThread(String userName, String userPassword, Handler handler,
            Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        // The token is read from AccountManager when run() executes.
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/unreadmsgs.php", params, new UnreadMsgsCallback(this));
    }
}
