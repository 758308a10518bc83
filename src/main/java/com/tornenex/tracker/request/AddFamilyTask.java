/*
 * Background thread that sends one add-family request. run encrypts each value with RsaUtil and
 * puts it into an i object under a short key, reading the session token from AccountManager at
 * that moment. It then passes everything to a_2 with an ArrayReplyCallback built from handler,
 * context, "addfamily" and 3.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;

public final class AddFamilyTask extends Thread {
    private String userName;
    private String userPassword;
    private String imei;
    private String adminPassword;
    private int roleType;
    private int index;
    private String phone;
    private String code;
    private int requestedRole;
    private String nickname;
    private String questionInfo;
    Handler handler;
    Context context;

    public AddFamilyTask(String userName, String userPassword, String imei,
            String adminPassword, int roleType, int index, String phone,
            String code, int requestedRole, String nickname, Handler handler,
            Context context, String questionInfo) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.adminPassword = adminPassword;
        this.roleType = roleType;
        this.index = index;
        this.phone = phone;
        this.code = code;
        this.requestedRole = requestedRole;
        this.nickname = nickname;
        this.questionInfo = questionInfo;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        // Thread.run only runs a Runnable target, and none was given, so this call does nothing.
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        params.a("s", RsaUtil.encrypt(imei));
        // index goes under "c", roleType under "r" and requestedRole under "nr"; numbers are
        // turned into strings before encryption.
        params.a("c", RsaUtil.encrypt(String.valueOf(index)));
        params.a("r", RsaUtil.encrypt(String.valueOf(roleType)));
        params.a("ap", RsaUtil.encrypt(adminPassword));
        params.a("m", RsaUtil.encrypt(phone));
        params.a("vc", RsaUtil.encrypt(code));
        params.a("nr", RsaUtil.encrypt(String.valueOf(requestedRole)));
        // The nickname is Base64 encoded before encryption, unlike the other values.
        params.a("n", RsaUtil.encrypt(AppUtils.encodeBase64(nickname)));
        params.a("q", RsaUtil.encrypt(questionInfo));
        // The token is read when the thread runs, not when the task is built.
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/addfamily.php", params, new ArrayReplyCallback(handler, context, "addfamily", 3));
    }
}
