/*
 * Builds the delete-family request on its own thread. It encrypts the caller's credentials, device
 * identifiers and admin password, plus the phone number and role index of the member to remove,
 * then passes everything with an ArrayReplyCallback. The key set matches ChangeAdminTask except
 * for the added "m" and the meaning of "mr". The result reaches the handler as what 5 or what 1.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.BuddyRole;

public final class DelFamilyTask extends Thread {
    private String userName;
    private String userPassword;
    private String imei;
    private String adminPassword;
    private BuddyRole role;
    private int index;
    private String memberPhone;
    private BuddyRole memberRole;
    private String questionInfo;
    Handler handler;
    Context context;

    public DelFamilyTask(String userName, String userPassword, String imei,
            String adminPassword, BuddyRole role, int index, String memberPhone,
            BuddyRole memberRole, Handler handler, Context context,
            String questionInfo) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.adminPassword = adminPassword;
        this.role = role;
        this.index = index;
        this.memberPhone = memberPhone;
        this.memberRole = memberRole;
        this.questionInfo = questionInfo;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        // super.run() does nothing, because no Runnable was supplied.
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        params.a("s", RsaUtil.encrypt(imei));
        params.a("c", RsaUtil.encrypt(String.valueOf(index)));
        params.a("r", RsaUtil.encrypt(String.valueOf(role.getIndex())));
        params.a("ap", RsaUtil.encrypt(adminPassword));
        // The member is identified by the phone number given to the constructor.
        params.a("m", RsaUtil.encrypt(memberPhone));
        // Here "mr" carries the removed member's role index. ChangeAdminTask uses the same key for
        // the new admin's role.
        params.a("mr", RsaUtil.encrypt(String.valueOf(memberRole.getIndex())));
        params.a("q", RsaUtil.encrypt(questionInfo));
        // The token comes from AccountManager at run time, so it reflects the session at the
        // moment the request is built.
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        // Success, what 5, depends only on a "delfamily" array being present in the reply.
        server.a("http://tracker.example/php/appif/delfamily.php", params, new ArrayReplyCallback(handler, context, "delfamily", 5));
    }
}
