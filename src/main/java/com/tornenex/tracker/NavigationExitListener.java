/*
 * Dialog button listener that finishes the navigation activity when pressed, whatever button index
 * is passed.
 */
package com.tornenex.tracker;

import android.content.DialogInterface;

final class NavigationExitListener implements DialogInterface.OnClickListener {

    final NavigationActivity activity;

    NavigationExitListener(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
