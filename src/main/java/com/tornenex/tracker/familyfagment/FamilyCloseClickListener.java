/*
 * Finishes the FamilyFragment's host activity on any click, whatever view was clicked.
 */
package com.tornenex.tracker.familyfagment;

import android.view.View;

final class FamilyCloseClickListener implements View.OnClickListener {
    final FamilyFragment fragment;

    FamilyCloseClickListener(FamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.activity.finish();
    }
}
