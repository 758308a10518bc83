/*
 * On run, encrypts the credentials, device id, role index, entry index and the AccountManager
 * session token into a parameter set. It hands that set, with a LastRecordCallback, to a new a_2
 * with a 60-second timeout. The token passed to the constructor is not sent; instead the callback
 * reads it, along with context, when building the broadcast it emits.
 */
package com.tornenex.tracker.request;

import android.content.Context;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.util.DebugLog;

public final class LastRecordThread extends Thread {
    private String userName;
    private String userPassword;
    private String deviceId;
    private int index;
    private BuddyRole role;
    Context context;
    String token;
    private int timeoutMs = 60 * 1000;

    public LastRecordThread(String userName, String userPassword,
            String deviceId, BuddyRole role, int index, Context context, String token) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.deviceId = deviceId;
        this.index = index;
        this.role = role;
        this.token = token;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        params.a("s", RsaUtil.encrypt(deviceId));
        // role must be non-null, because getIndex is called unconditionally and a null role throws
        // on this worker thread.
        params.a("r", RsaUtil.encrypt(String.valueOf(role.getIndex())));
        params.a("c", RsaUtil.encrypt(String.valueOf(index)));
        // The value for "tk" is read from AccountManager at run time, not taken from this.token.
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 server = new a_2();
        server.a(timeoutMs); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/lastrec.php", params, new LastRecordCallback(this));
    }
}
