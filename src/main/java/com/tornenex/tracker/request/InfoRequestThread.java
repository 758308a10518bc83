/*
 * Sends one info request when run. User name, password, imei, index, role index and the current
 * AccountManager token are each RSA-encrypted with RsaUtil.encrypt and added to httpParams. They
 * are then passed to client.a with a new InfoResponseHandler bound to this thread, which reads
 * this thread's handler and context back.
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

public final class InfoRequestThread extends Thread {
    Context context;
    Handler handler;
    private int index;
    private String imei;
    private String userName;
    private String userPassword;
    private BuddyRole role;

    public InfoRequestThread(String userName, String userPassword, String imei,
                             int index, BuddyRole role, Handler handler, Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.index = index;
        this.role = role;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // No Runnable was given, so Thread.run does nothing here.
        super.run();
        i httpParams = new i();
        httpParams.a("u", RsaUtil.encrypt(userName));
        httpParams.a("up", RsaUtil.encrypt(userPassword));
        httpParams.a("s", RsaUtil.encrypt(imei));
        httpParams.a("c", RsaUtil.encrypt(String.valueOf(index)));
        // role must be non-null, as getIndex is called on it.
        httpParams.a("r", RsaUtil.encrypt(String.valueOf(role.getIndex())));
        // The token is read at run time, not at construction.
        httpParams.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 client = new a_2();
        client.a(60000);
        client.a("http://tracker.example/php/appif/getinfo.php", httpParams, new InfoResponseHandler(this));
    }
}
