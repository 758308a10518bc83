/*
 * On run, encrypts user, password, device id, index, role, push type, data code and token into a
 * parameter set. It hands that set to a new a_2 with a 60-second timeout and an ArrayReplyCallback
 * built from handler, context, the key "push" and the number 2. Unlike the sibling threads, the
 * token here comes from the constructor rather than from AccountManager. handler and context are
 * only forwarded to that callback.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.util.DebugLog;

public final class PushThread extends Thread {
    private String userName;
    private String userPassword;
    private String deviceId;
    private int index;
    private int role;
    private int dataCode;
    private String token;
    private int pushType;
    Handler handler;
    Context context;

    public PushThread(String userName, String userPassword, String deviceId, int index,
            int role, int dataCode, String token, int pushType, Handler handler, Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.deviceId = deviceId;
        this.index = index;
        this.role = role;
        this.dataCode = dataCode;
        this.token = token;
        this.pushType = pushType;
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
        params.a("r", RsaUtil.encrypt(String.valueOf(role)));
        // A dataCode of 1 forces the sent push type to 6, whatever pushType holds. For example,
        // dataCode 1 with pushType 3 sends "6", while dataCode 0 with pushType 3 sends "3".
        params.a("p", RsaUtil.encrypt(String.valueOf(1 == dataCode ? 6 : pushType)));
        params.a("d", RsaUtil.encrypt(String.valueOf(dataCode)));
        params.a("tk", RsaUtil.encrypt(token));
        a_2 server = new a_2();
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/push.php", params, new ArrayReplyCallback(handler, context, "push", 2));
    }
}
