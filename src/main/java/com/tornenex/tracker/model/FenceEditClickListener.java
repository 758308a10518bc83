/*
 * Handles a tap on one fence row. The active account's active buddy must be an admin; if so, the
 * fence is selected in that buddy's fence manager, an edit-start broadcast carrying the fence's
 * index is sent, and then a broadcast asking the fence activity to finish is sent. Non-admins get
 * a toast instead. A null account, buddy or fence manager ends the click silently.
 */
package com.tornenex.tracker.model;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.GeoFence;
import com.tornenex.tracker.session.GeoFenceManager;
import com.tornenex.tracker.session.UserAccount;

final class FenceEditClickListener implements View.OnClickListener {
    final FenceAdapter owner;
    /**
     * Position in owner.fences, captured when the listener is built for a row.
     */
    private final int position;

    FenceEditClickListener(FenceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        UserAccount userAccount = AccountManager.getInstance().getActiveAccount();
        if (userAccount == null) {
            return;
        }
        Buddy buddy = userAccount.getActiveBuddy();
        if (buddy == null) {
            return;
        }
        if (buddy.isAdmin()) {
            GeoFenceManager geoFenceManager = buddy.getFences();
            if (geoFenceManager == null) {
                return;
            }
            // The fence's own getIndex() is used, not the row position, both here and in the
            // broadcast extra below.
            geoFenceManager.selectFence(((GeoFence) owner.fences.get(position)).getIndex());
            owner.context.sendBroadcast(new Intent("tracker.action.starteditfence").putExtra("fenceIndex", ((GeoFence) owner.fences.get(position)).getIndex()));
            owner.context.sendBroadcast(new Intent("tracker.action.finishfenceactivity"));
            return;
        } else {
            Toast.makeText(owner.context, R.string.no_admin_no_oper, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
