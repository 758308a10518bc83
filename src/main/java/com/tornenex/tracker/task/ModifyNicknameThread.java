/*
 * Changes the nickname stored for a device on a background thread. run() encrypts the credentials,
 * IMEI, index, role index, an op value, the nickname and the token with RsaUtil into params. It
 * passes params with a ModifyNicknameCallback to server.a.
 */
package com.tornenex.tracker.task;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.BuddyRole;

public final class ModifyNicknameThread extends Thread {
    private String userName;
    private String userPassword;
    private String imei;
    private int index;
    private BuddyRole role;
    private String nickname;
    Handler handler;
    Context context;

    public ModifyNicknameThread(String userName, String userPassword, String imei,
            int index, BuddyRole role, String nickname, Handler handler,
            Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.index = index;
        this.role = role;
        this.nickname = nickname;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();

        i params = new i();
        params.a("u", RsaUtil.encrypt(userName));
        params.a("up", RsaUtil.encrypt(userPassword));
        params.a("s", RsaUtil.encrypt(imei));
        params.a("c", RsaUtil.encrypt(String.valueOf(index)));
        params.a("r", RsaUtil.encrypt(String.valueOf(role.getIndex())));
        // op carries the fixed text nn, which is also the key holding the new value and the field
        // the callback reads back from the reply.
        params.a("op", RsaUtil.encrypt("nn"));
        params.a("nn", RsaUtil.encrypt(nickname)); // already Base64 (BabyNicknameConfirmListener)
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/setting.php", params, new ModifyNicknameCallback(this));
    }
}
