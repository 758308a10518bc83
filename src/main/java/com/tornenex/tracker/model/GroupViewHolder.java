/*
 * Holds the date TextView of one alarm group header, kept as the header view's tag.
 */
package com.tornenex.tracker.model;

import android.widget.TextView;

final class GroupViewHolder {
    final RecorderExpandableAdapter owner;
    TextView dateView;

    GroupViewHolder(RecorderExpandableAdapter recorderexpandableadapter) {
        owner = recorderexpandableadapter;
    }
}
