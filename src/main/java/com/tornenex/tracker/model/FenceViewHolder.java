/*
 * The constructor records only the owning adapter; every view field starts null and must be
 * assigned before the holder is used.
 */
package com.tornenex.tracker.model;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one FenceAdapter row's views so a reused row skips the findViewById lookups.
 */
final class FenceViewHolder {
    public TextView statusView;
    public TextView nameView;
    public TextView timeView;
    public TextView radiusView;
    public TextView centerView;
    public Button leftButton;
    public Button rightButton;
    public RelativeLayout firstPanel;
    public RelativeLayout secondPanel;
    public RelativeLayout thirdPanel;
    public RelativeLayout fourthPanel;
    /**
     * The adapter that created this holder.
     */
    final FenceAdapter owner;

    FenceViewHolder(FenceAdapter fenceadapter) {
        owner = fenceadapter;
    }
}
