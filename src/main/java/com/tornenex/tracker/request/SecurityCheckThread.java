/*
 * Sends the security check request when run. User name, password, a fixed check type, the current
 * AccountManager token and imei are RSA-encrypted with RsaUtil.encrypt. They are handed to
 * client.a with a new SecurityCheckResponseHandler, which posts to this thread's handler and reads
 * its context.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.DebugLog;

public final class SecurityCheckThread extends Thread {
    private String userName;
    private String userPassword;
    Handler handler;
    Context context;
    /**
     * Always 2, since nothing here changes it; it goes out under "p".
     */
    private int checkType = 2;
    private int timeoutMs = 60000;
    private String imei;

    public SecurityCheckThread(String userName, String userPassword, String imei,
                               Handler handler, Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.context = context;
        this.handler = handler;
        this.imei = imei;
    }

    @Override
    public final void run() {
        super.run();
        i httpParams = new i();
        httpParams.a("u", RsaUtil.encrypt(userName));
        httpParams.a("up", RsaUtil.encrypt(userPassword));
        httpParams.a("p", RsaUtil.encrypt(String.valueOf(checkType)));
        // Unlike the other request threads, the token goes under "t" rather than "tk", and no
        // index or role is sent.
        httpParams.a("t", RsaUtil.encrypt(AccountManager.getInstance().token));
        httpParams.a("s", RsaUtil.encrypt(imei));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 client = new a_2();
        client.a(timeoutMs);
        client.a("http://tracker.example/php/appif/checksec.php", httpParams, new SecurityCheckResponseHandler(this));
    }
}
