package com.tornenex.tracker.model;

import android.view.View;

final class FenceNameClickListener implements View.OnClickListener {
    final FenceAdapter owner;
    private final int position;

    FenceNameClickListener(FenceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Hands this row's position to the adapter, the same call FenceTimeClickListener makes.
        FenceAdapter.showFenceLocation(owner, position);
    }
}
