/*
 * Holds the message, time, status icon and voice icon views of one alarm row, kept as the row's
 * tag so the row can be reused.
 */
package com.tornenex.tracker.model;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {
    final RecorderExpandableAdapter owner;
    TextView messageView;
    TextView timeView;
    ImageView iconView;
    ImageView voiceView;

    ChildViewHolder(RecorderExpandableAdapter recorderexpandableadapter) {
        owner = recorderexpandableadapter;
    }
}
