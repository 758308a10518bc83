/*
 * Requests waypoints for a device on a background thread. run() encrypts the credentials, IMEI,
 * index, role index, menu item id and current token with RsaUtil into params. It passes params to
 * server.a with a WaypointsCallback, which reads this object's index, handler and context.
 */
package com.tornenex.tracker.request;

import android.content.Context;
import android.os.Handler;

import com.a.a.a.a_2;
import com.a.a.a.i;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.BuddyRole;

public final class WaypointsRequest extends Thread {
    private String userName;
    private String userPassword;
    private String imei;
    /**
     * Package-private because WaypointsCallback uses index to find the buddy that caches the
     * analysed track.
     */
    int index;
    private BuddyRole role;
    int menuItemId;
    Handler handler;
    Context context;

    public WaypointsRequest(String userName, String userPassword, String imei,
            int index, BuddyRole role, int menuItemId, Handler handler,
            Context context) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.imei = imei;
        this.index = index;
        this.role = role;
        this.menuItemId = menuItemId;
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
        // The menu item id goes as decimal text under d; the role goes as its getIndex() number,
        // not its name.
        params.a("d", RsaUtil.encrypt(String.valueOf(menuItemId)));
        params.a("tk", RsaUtil.encrypt(AccountManager.getInstance().token));
        a_2 server = new a_2();
        server.a(60 * 1000); // 设置超时时间
        server.a("http://tracker-api.example/php/appif/waypoint.php", params, new WaypointsCallback(this));
    }
}
