package com.tornenex.tracker.model;

import android.view.View;

/**
 * Behaves the same as PagerSlotClickListener and is bound to another slot in the row.
 */
final class PagerSlotClickListener2 implements View.OnClickListener {
    final FenceAdapter owner;
    private final int position;

    PagerSlotClickListener2(FenceAdapter fenceadapter, int i) {
        owner = fenceadapter;
        position = i;
    }

    public final void onClick(View view) {
        // Same call as PagerSlotClickListener, with its own captured position.
        FenceAdapter.showFenceLocation(owner, position);
    }
}
