/*
 * Runs one admin-password reset on a background thread. run() encrypts the six stored strings and
 * the current AccountManager token with RsaUtil and passes each to params.a under a short key.
 * params then goes to server.a with an ArrayReplyCallback tagged resetadminpwd, which reports to
 * the stored Handler.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;

public final class ResetAdminPwdThread extends Thread {
    private String userName;
    private String userPassword;
    private String imei;
    private String adminPassword;
    private String code;
    private String questionInfo;
    Handler handler;
    Context context;

    public ResetAdminPwdThread(String userName, String userPassword, String imei,
            String adminPassword, String code, String questionInfo,
            Handler handler, Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.adminPassword = adminPassword;
        this.code = code;
        this.questionInfo = questionInfo;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        // Thread.run() does nothing here, because no Runnable was given to the Thread constructor.
        super.run();

        i params = new i();
        // The keys match RegisterUserRequest's for the same values, such as ap and vc, but no
        // index, role or phone is sent.
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        params.a("s", RsaUtil.encrypt(imei));
        params.a("ap", RsaUtil.encrypt(adminPassword));
        params.a("vc", RsaUtil.encrypt(code));
        params.a("q", RsaUtil.encrypt(questionInfo));
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker.example/php/appif/resetadminpwd.php", params, new ArrayReplyCallback(handler, context, "resetadminpwd", 3));
    }
}
