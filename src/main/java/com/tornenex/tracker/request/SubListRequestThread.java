/*
 * Sends the sub-list request when run. User name, password, imei, index, role index and token are
 * RSA-encrypted with RsaUtil.encrypt, added to httpParams and handed to client.a with a new
 * SubListResponseHandler. Unlike the sibling threads, it takes the token and role index from the
 * caller, so it never reads AccountManager and needs no BuddyRole.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.util.DebugLog;

public final class SubListRequestThread extends Thread {
    Handler handler;
    Context context;
    private String userName;
    private String userPassword;
    private String imei;
    /**
     * The token is fixed at construction, so a token refreshed before run executes is not picked
     * up here.
     */
    private String token;
    private int index;
    private int roleIndex;


    public SubListRequestThread(String userName,
                                String userPassword,
                                String imei,
                                int index,
                                int roleIndex,
                                String token,
                                Handler handler,
                                Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.index = index;
        this.roleIndex = roleIndex;
        this.token = token;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        // Thread.run does nothing without a Runnable, so this call adds no work.
        super.run();
        i httpParams = new i();
        httpParams.a("u", RsaUtil.encrypt(userName));
        httpParams.a("up", RsaUtil.encrypt(userPassword));
        httpParams.a("s", RsaUtil.encrypt(imei));
        httpParams.a("c", RsaUtil.encrypt(String.valueOf(index)));
        httpParams.a("r", RsaUtil.encrypt(String.valueOf(roleIndex)));
        httpParams.a("tk", RsaUtil.encrypt(token));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 client = new a_2();
        client.a(60000);
        client.a("http://tracker.example/php/appif/getsublist.php", httpParams, new SubListResponseHandler(this));
    }
}
