/*
 * When run, encrypts the user name, verification code and new password into parameters "u", "vc"
 * and "np". It passes them to a new a_2 with timeoutMs and a ResetPasswordCallback bound to this
 * thread. The callback reads handler and context from this object, which is why both fields are
 * package-private rather than private.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.util.DebugLog;

public final class ResetPasswordThread extends Thread {
    private String userName;
    private String verifyCode;
    private String newPassword;
    Handler handler;
    Context context;
    /**
     * 60 * 1000 = 60000, the value given to server.a before the request call.
     */
    private int timeoutMs = 60 * 1000;

    public ResetPasswordThread(String userName, String verifyCode,
            String newPassword, Handler handler, Context context) {
        this.userName = userName;
        this.verifyCode = verifyCode;
        this.newPassword = newPassword;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("vc", RsaUtil.encrypt(verifyCode));
        params.a("np", RsaUtil.encrypt(newPassword));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 server = new a_2();
        server.a(timeoutMs); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/resetuserpwd.php", params,
                new ResetPasswordCallback(this));
    }
}
