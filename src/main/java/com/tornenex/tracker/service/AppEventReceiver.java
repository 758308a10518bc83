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
        // Token errors are handled at most once per second. For example, with launchTime 5000, an
        // error at 5800 is ignored and one at 6001 is handled.
        if (action.equals("tokenErrorAction") && now - this.application.launchTime > 1000L) {
            // Stamping launchTime here starts the next one-second window.
            this.application.launchTime = now;
            DebugLog.getCallerInfo();
            DebugLog.endLog();
            AccountManager instance = AccountManager.getInstance();
            instance.clearActiveUser();
            TorneNexApplication.onAuthChanged(this.application, false);
        } else if (action.equals("logoutAction")) {
            AccountManager.getInstance().clearActiveUser();
            // Logout passes true while a token error passes false, so onAuthChanged can tell the
            // two apart.
            TorneNexApplication.onAuthChanged(this.application, true);
        }
    }
}
