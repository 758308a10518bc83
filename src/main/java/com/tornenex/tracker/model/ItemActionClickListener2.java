package com.tornenex.tracker.model;

import android.view.View;

final class ItemActionClickListener2 implements View.OnClickListener {
    final FenceAdapter owner;
    private final int position;

    ItemActionClickListener2(FenceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Same action as ItemActionClickListener; both pass the row position to the adapter.
        FenceAdapter.showFenceLocation(owner, position);
    }
}
