package com.tornenex.tracker.familyfagment;

import android.view.View;

import com.tornenex.tracker.session.AccountManager;

final class FamilyRefreshClickListener implements View.OnClickListener {
    final FamilyFragment fragment;

    FamilyRefreshClickListener(FamilyFragment familyFragment) {
        this.fragment = familyFragment;
    }

    /**
     * Re-selects the active buddy before reloading, so the reload uses that selection. Assumes an
     * active account exists.
     */
    @Override
    public final void onClick(View view) {
        AccountManager.getInstance().getActiveAccount().getUserId();
        AccountManager.getInstance().getActiveAccount().chooseActiveBuddy();
        FamilyFragment.showUnsubscribeDialog(this.fragment);
    }
}
