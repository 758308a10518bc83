/*
 * Builds and sends a fence request when run. The account identity (user name, password, imei,
 * index, role and the current token) and the fence settings are each turned into text,
 * RSA-encrypted with RsaUtil.encrypt and added to httpParams under short keys. They are then
 * handed to client.a with a new FenceResponseHandler bound to this thread. That handler reads back
 * this thread's handler and context, which is why those two fields are package-visible. Nothing is
 * checked or range-limited here; every value goes out as given.
 */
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
    private String imei;
    private int index;
    private BuddyRole role;
    /**
     * Sent under "i". FenceResponseHandler reports the index found in the response's "fence"
     * array, not this field.
     */
    private int fenceIndex;
    private int nameIndex;
    /**
     * latitude and longitude are plain ints sent as their decimal text; for example, 31230416
     * becomes "31230416". No scaling or rounding happens here.
     */
    private int latitude;
    private int longitude;
    private int radius;
    private int inOut;
    /**
     * interval is the only fence setting held as a string, and it is encrypted unchanged.
     */
    private String interval;
    /**
     * Passed to client.a before every fence request; it is the same 60000 the other request
     * threads pass as a literal.
     */
    private int timeoutMs = 60000;
    Handler handler;
    Context context;

    public FenceRequestThread(String userName,
                              String userPassword,
                              String imei,
                              int index,
                              BuddyRole role,
                              int fenceIndex,
                              int nameIndex,
                              int latitude,
                              int longitude,
                              int radius,
                              int inOut,
                              String interval,
                              Handler handler,
                              Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.index = index;
        this.role = role;
        this.fenceIndex = fenceIndex;
        this.nameIndex = nameIndex;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.inOut = inOut;
        this.interval = interval;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void run() {
        // No Runnable was given, so Thread.run does nothing and only the steps below matter.
        super.run();
        i httpParams = new i();
        httpParams.a("u", RsaUtil.encrypt(userName));
        httpParams.a("up", RsaUtil.encrypt(userPassword));
        httpParams.a("s", RsaUtil.encrypt(imei));
        httpParams.a("c", RsaUtil.encrypt(String.valueOf(index)));
        // role must be non-null, since getIndex is called on it.
        httpParams.a("r", RsaUtil.encrypt(String.valueOf(role.getIndex())));
        httpParams.a("i", RsaUtil.encrypt(String.valueOf(fenceIndex)));
        httpParams.a("na", RsaUtil.encrypt(String.valueOf(nameIndex)));
        httpParams.a("la", RsaUtil.encrypt(String.valueOf(latitude)));
        httpParams.a("ln", RsaUtil.encrypt(String.valueOf(longitude)));
        httpParams.a("ra", RsaUtil.encrypt(String.valueOf(radius)));
        httpParams.a("io", RsaUtil.encrypt(String.valueOf(inOut)));
        httpParams.a("t", RsaUtil.encrypt(interval));
        // The token is read from AccountManager at run time, so it reflects the session at send
        // time.
        httpParams.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        a_2 client = new a_2();
        client.a(timeoutMs);
        client.a("http://tracker.example/php/appif/fence.php", httpParams, new FenceResponseHandler(this));
    }
}
