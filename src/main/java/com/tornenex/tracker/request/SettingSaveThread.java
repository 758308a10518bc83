/*
 * When run, encrypts credentials, device id, index, role index, the operation tag "si", the
 * interval and the AccountManager session token into parameters. It passes them to a new a_2 with
 * a 60-second timeout and a SettingSaveCallback bound to this thread. It shares the endpoint
 * string with SaveBabyParamsThread; only "op" and the payload keys differ. handler and context are
 * package-private for the callback.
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

public final class SettingSaveThread extends Thread {
    private String userName;
    private String userPassword;
    private String deviceId;
    private int index;
    private BuddyRole role;
    private int interval;
    Handler handler;
    Context context;

    public SettingSaveThread(String userName, String userPassword,
            String deviceId, int index, BuddyRole role, int interval,
            Handler handler, Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.deviceId = deviceId;
        this.index = index;
        this.role = role;
        this.interval = interval;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        params.a("s", RsaUtil.encrypt(deviceId));
        params.a("c", RsaUtil.encrypt(String.valueOf(index)));
        // role must be non-null, because getIndex is called without a check.
        params.a("r", RsaUtil.encrypt(String.valueOf(role.getIndex())));
        params.a("op", RsaUtil.encrypt("si"));
        // interval is sent as its decimal string, with no range check here.
        params.a("int", RsaUtil.encrypt(String.valueOf(interval)));
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        DebugLog.getCallerInfo();
        DebugLog.endLog();

        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/setting.php", params, new SettingSaveCallback(this));
    }
}
