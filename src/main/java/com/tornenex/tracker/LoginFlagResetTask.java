/*
 * TimerTask that clears LoginActivity's static exitPressed flag when it fires; it runs on the
 * Timer's own thread.
 */
package com.tornenex.tracker;

import java.util.TimerTask;

final class LoginFlagResetTask extends TimerTask {

    final LoginActivity activity;

    LoginFlagResetTask(LoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity.exitPressed = false;
    }
}
