/*
 * Sends one request when run: each stored value is RSA-encrypted with RsaUtil.encrypt and added to
 * httpParams under a short key. The parameters then go to client.a, together with a new
 * AdminPwdResponseHandler bound to this thread. That handler posts its result through the handler
 * field and reads strings through context, which is why those two fields are package-visible.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.util.DebugLog;

public final class AdminPwdRequestThread extends Thread {
    private String userName;
    private String userPassword;
    private String imei;
    private int index;
    private BuddyRole role;
    Handler handler;
    Context context;

    public AdminPwdRequestThread(String userName,
                                 String userPassword,
                                 String imei,
                                 BuddyRole role,
                                 int index,
                                 Handler handler,
                                 Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.index = index;
        this.role = role;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        // Thread.run does nothing for a thread built without a Runnable, as this one is, so this
        // call adds no work.
        super.run();
        i httpParams = new i();
        httpParams.a("u", RsaUtil.encrypt(userName));
        httpParams.a("up", RsaUtil.encrypt(userPassword));
        httpParams.a("s", RsaUtil.encrypt(imei));
        httpParams.a("c", RsaUtil.encrypt(String.valueOf(index)));
        // role must be non-null here, since getIndex is called on it; only that index is sent.
        httpParams.a("r", RsaUtil.encrypt(String.valueOf(role.getIndex())));
        // The token is read from AccountManager when run executes, not when the thread is built,
        // so a token that changes in between is the one sent.
        httpParams.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 client = new a_2();
        client.a(60000);
        client.a("http://tracker.example/php/appif/fetchadminpwd.php", httpParams, new AdminPwdResponseHandler(this));
    }
}
