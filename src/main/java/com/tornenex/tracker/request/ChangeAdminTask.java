/*
 * Gathers the caller's credentials, device identifiers, admin password, question text and the role
 * index for the new admin, and passes each value through RsaUtil.encrypt under a short key. It
 * then hands them to a_2 together with an ArrayReplyCallback. All of this happens in run, so the
 * calling thread is left only when start is used, and the outcome arrives later on the given
 * handler as what 7 or what 1.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.BuddyRole;

public final class ChangeAdminTask extends Thread {
    private String userName;
    private String userPassword;
    private String imei;
    private String adminPassword;
    private BuddyRole role;
    private int index;
    private BuddyRole newAdminRole;
    private String questionInfo;
    Handler handler;
    Context context;

    public ChangeAdminTask(String userName, String userPassword, String imei,
            String adminPassword, BuddyRole role, int index,
            BuddyRole newAdminRole, Handler handler, Context context,
            String questionInfo) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.adminPassword = adminPassword;
        this.role = role;
        this.index = index;
        this.newAdminRole = newAdminRole;
        this.questionInfo = questionInfo;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        // super.run() does nothing, because this thread was built without a Runnable.
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        params.a("s", RsaUtil.encrypt(imei));
        params.a("c", RsaUtil.encrypt(String.valueOf(index)));
        // Roles are sent as their getIndex numbers, not as objects or names.
        params.a("r", RsaUtil.encrypt(String.valueOf(role.getIndex())));
        params.a("ap", RsaUtil.encrypt(adminPassword));
        params.a("mr", RsaUtil.encrypt(String.valueOf(newAdminRole.getIndex())));
        params.a("q", RsaUtil.encrypt(questionInfo));
        // The token is read from AccountManager when run executes, not when the task is built, so
        // a token replaced in between is the one sent.
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        // what 7 is reported only when the reply holds a "changeadmin" array. Its contents are not
        // passed on.
        server.a("http://tracker.example/php/appif/changeadmin.php", params, new ArrayReplyCallback(handler, context, "changeadmin", 7));
    }
}
