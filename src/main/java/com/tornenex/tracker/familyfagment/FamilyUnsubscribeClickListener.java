/*
 * A click listener bound to one FamilyFragment. Each click goes through AccountManager's active
 * account to run chooseActiveBuddy again, then opens the unsubscribe dialog through a static
 * FamilyFragment helper.
 */
package com.tornenex.tracker.familyfagment;

import android.view.View;

import com.tornenex.tracker.session.AccountManager;

final class FamilyUnsubscribeClickListener implements View.OnClickListener {
    /**
     * The fragment whose dialog is shown, set once in the constructor.
     */
    final FamilyFragment fragment;

    FamilyUnsubscribeClickListener(FamilyFragment familyFragment) {
        this.fragment = familyFragment;
    }

    /**
     * Re-selects the active buddy before the unsubscribe dialog opens, so the unsubscribe uses
     * that selection. Assumes an active account exists.
     */
    @Override
    public final void onClick(View view) {
        AccountManager.getInstance().getActiveAccount().getUserId();
        AccountManager.getInstance().getActiveAccount().chooseActiveBuddy();
        FamilyFragment.showUnsubscribeDialog(this.fragment);
    }
}
