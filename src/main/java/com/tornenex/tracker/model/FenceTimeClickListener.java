package com.tornenex.tracker.model;

import android.view.View;

final class FenceTimeClickListener implements View.OnClickListener {
    final FenceAdapter owner;
    private final int position;

    FenceTimeClickListener(FenceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Same action as FenceNameClickListener; both pass the row position to the adapter.
        FenceAdapter.showFenceLocation(owner, position);
    }
}
