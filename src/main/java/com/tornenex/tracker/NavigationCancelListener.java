/*
 * Dialog button listener with an empty body, so pressing it takes no action of its own.
 */
package com.tornenex.tracker;

import android.content.DialogInterface;

final class NavigationCancelListener implements DialogInterface.OnClickListener {

    final NavigationActivity activity;

    NavigationCancelListener(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
