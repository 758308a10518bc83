package com.tornenex.tracker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.DebugLog;

/**
 * Signs the user out on token errors or explicit logout.
 */
final class AppEventReceiver extends BroadcastReceiver {
    final TorneNexApplication application;

    AppEventReceiver(TorneNexApplication application) {
        this.application = application;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        long now = System.currentTimeMillis();
        // Token errors are handled at most once per second. For example, with lastTokenErrorTime
        // 5000, an error at 5800 is ignored and one at 6001 is handled.
        if (action.equals("tokenErrorAction") && now - this.application.lastTokenErrorTime > 1000L) {
            // Stamping lastTokenErrorTime here starts the next one-second window.
            this.application.lastTokenErrorTime = now;
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            AccountManager.getInstance().clearActiveUser();
            TorneNexApplication.onAuthChanged(this.application, false);
        } else if (action.equals("logoutAction")) {
            AccountManager.getInstance().clearActiveUser();
            // Logout passes true while a token error passes false, so onAuthChanged can tell the
            // two apart.
            TorneNexApplication.onAuthChanged(this.application, true);
        }
    }
}
