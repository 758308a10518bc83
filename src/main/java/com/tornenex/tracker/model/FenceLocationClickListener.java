/*
 * Keeps the row position given at creation, so a reused row view needs a new listener to point at
 * its new position.
 */
package com.tornenex.tracker.model;

import android.view.View;

final class FenceLocationClickListener implements View.OnClickListener {
    final FenceAdapter owner;
    private final int position;

    FenceLocationClickListener(FenceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Hands this row's position to the adapter, whichever of the row's four panels is tapped.
        FenceAdapter.showFenceLocation(owner, position);
    }
}
