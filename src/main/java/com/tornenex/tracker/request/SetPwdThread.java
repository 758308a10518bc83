/*
 * Changes a password on a background thread. run() encrypts the user name, old and new password
 * and current token with RsaUtil and passes them to params.a. It then hands params to server.a
 * with a SetPwdCallback, which reads this thread's handler, context and newPassword.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;

public final class SetPwdThread extends Thread {
    private String userName;
    private String oldPassword;
    /**
     * Not private because SetPwdCallback puts this value in its Message when the reply holds a
     * setpwd array.
     */
    String newPassword;
    Handler handler;
    Context context;

    public SetPwdThread(String userName, String oldPassword, String newPassword,
            Handler handler, Context context) {
        this.userName = userName;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(oldPassword));
        params.a("np", RsaUtil.encrypt(newPassword));
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/setpwd.php", params, new SetPwdCallback(this));
    }
}
