package com.tornenex.tracker.model;

import android.view.View;

/**
 * Click handler bound to one fixed slot position of a FenceAdapter row.
 */
final class FenceCenterClickListener implements View.OnClickListener {
    final FenceAdapter owner;
    private final int position;

    FenceCenterClickListener(FenceAdapter fenceadapter, int position) {
        owner = fenceadapter;
        this.position = position;
    }

    public final void onClick(View view) {
        // Passes the position captured at construction, not the clicked view.
        FenceAdapter.showFenceLocation(owner, position);
    }
}
