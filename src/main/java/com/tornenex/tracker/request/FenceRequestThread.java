package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.util.DebugLog;

public final class FenceRequestThread extends Thread {
    private String userName;
    private String userPassword;
    private String sign;
    private int count;
    private BuddyRole signalInfo;
    private int flagA;
    private int flagB;
    private int flagC;
    private int flagD;
    private int flagE;
    private int flagF;
    private String token;
    private int timeoutMs = 60000;
    Handler handler;
    Context context;

    public FenceRequestThread(String userName,
                              String userPassword,
                              String sign,
                              int count,
                              BuddyRole signalInfo,
                              int flagA,
                              int flagB,
                              int flagC,
                              int flagD,
                              int flagE,
                              int flagF,
                              String token,
                              Handler handler,
                              Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.sign = sign;
        this.count = count;
        this.signalInfo = signalInfo;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flagE = flagE;
        this.flagF = flagF;
        this.token = token;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        super.run();
        i httpParams = new i();
        httpParams.a("u", RsaUtil.encrypt(userName));
        httpParams.a("up", RsaUtil.encrypt(userPassword));
        httpParams.a("s", RsaUtil.encrypt(sign));
        httpParams.a("c", RsaUtil.encrypt(String.valueOf(count)));
        httpParams.a("r", RsaUtil.encrypt(String.valueOf(signalInfo.getIndex())));
        httpParams.a("i", RsaUtil.encrypt(String.valueOf(flagA)));
        httpParams.a("na", RsaUtil.encrypt(String.valueOf(flagB)));
        httpParams.a("la", RsaUtil.encrypt(String.valueOf(flagC)));
        httpParams.a("ln", RsaUtil.encrypt(String.valueOf(flagD)));
        httpParams.a("ra", RsaUtil.encrypt(String.valueOf(flagE)));
        httpParams.a("io", RsaUtil.encrypt(String.valueOf(flagF)));
        httpParams.a("t", RsaUtil.encrypt(token));
        httpParams.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 client = new a_2();
        client.a(timeoutMs);
        client.a("http://tracker.example/php/appif/fence.php", httpParams, new FenceResponseHandler(this));
    }
}
