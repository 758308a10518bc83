/*
 * Background thread that sends one subscribe request for a device slot. run encrypts each value
 * with RsaUtil into an i object, Base64 encoding the nickname first and reading the session token
 * at run time. It then hands the object to a_2 with an AdminSubscribeCallback bound to this
 * thread.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;

public final class AdminSubscribeThread extends Thread {
    private String userName;
    private String userPassword;
    private String imei;
    private int index;
    /**
     * Package-private, like nickname, handler and context, because AdminSubscribeCallback reads
     * them to build its message.
     */
    int roleIndex;
    private String passcode;
    String nickname;
    private String answer;
    private String questionInfo;
    Handler handler;
    Context context;

    public AdminSubscribeThread(String userName, String userPassword, String imei,
            int index, int roleIndex, String passcode, String nickname,
            String answer, Handler handler, Context context,
            String questionInfo) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.index = index;
        this.roleIndex = roleIndex;
        this.passcode = passcode;
        this.nickname = nickname;
        this.answer = answer;
        this.questionInfo = questionInfo;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        // Thread.run with no Runnable target does nothing.
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        params.a("s", RsaUtil.encrypt(imei));
        params.a("c", RsaUtil.encrypt(String.valueOf(index)));
        params.a("r", RsaUtil.encrypt(String.valueOf(roleIndex)));
        // passcode goes under "pc" and answer under "ap".
        params.a("pc", RsaUtil.encrypt(passcode));
        params.a("n", RsaUtil.encrypt(AppUtils.encodeBase64(nickname)));
        params.a("ap", RsaUtil.encrypt(answer));
        params.a("q", RsaUtil.encrypt(questionInfo));
        // The token is whatever AccountManager holds when run starts.
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker.example/php/appif/subscribe.php", params, new AdminSubscribeCallback(this));
    }
}
