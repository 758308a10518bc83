/*
 * When run, builds a one-field parameter set holding the encrypted user name. It passes that set,
 * with a 60-second timeout and an AdminRequestUserCallback bound to this thread, to a new a_2
 * instance. handler and context stay package-private so that callback can post its result.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.util.DebugLog;

public final class AdminRequestUserThread extends Thread {
    private String userName;
    Handler handler;
    Context context;
    /**
     * 60 * 1000 = 60000 milliseconds.
     */
    private int timeoutMs = 60 * 1000;

    public AdminRequestUserThread(String userName, Handler handler,
            Context context) {
        this.userName = userName;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 server = new a_2();
        server.a(timeoutMs); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/adminrequestuser.php", params,
                new AdminRequestUserCallback(this));
    }
}
