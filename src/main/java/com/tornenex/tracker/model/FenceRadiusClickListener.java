package com.tornenex.tracker.model;

import android.view.View;

/**
 * Behaves the same as FenceCenterClickListener and is bound to another slot in the row.
 */
final class FenceRadiusClickListener implements View.OnClickListener {
    final FenceAdapter owner;
    private final int position;

    FenceRadiusClickListener(FenceAdapter fenceadapter, int position) {
        owner = fenceadapter;
        this.position = position;
    }

    public final void onClick(View view) {
        // Same call as FenceCenterClickListener, with its own captured position.
        FenceAdapter.showFenceLocation(owner, position);
    }
}
