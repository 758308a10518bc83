/*
 * Posts the verification step of a registration on its own thread. It encrypts the user name,
 * verification code and password, then hands them with an ExVerifyUserRegCallback to a_2. The
 * result reaches the handler as what 2, what 10 with a code, or what 1.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;

public final class ExVerifyUserRegRequest extends Thread {
    private String userName;
    private String code;
    private String userPassword;
    Handler handler;
    Context context;

    public ExVerifyUserRegRequest(String userName, String code, String userPassword,
            Handler handler, Context context) {
        this.userName = userName;
        this.code = code;
        this.userPassword = userPassword;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        // Unlike most requests here, no device fields and no "tk" token are sent.
        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("vc", RsaUtil.encrypt(code));
        params.a("up", RsaUtil.encrypt(userPassword));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        // The callback reads this object's handler and context, so the handler must be set.
        server.a("http://tracker-api.example/php/appif/verifyuser.php", params, new ExVerifyUserRegCallback(this));
    }
}
