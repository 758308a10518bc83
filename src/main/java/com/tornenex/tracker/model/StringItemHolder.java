/*
 * Holds the text view of one StringListAdapter row; the adapter keeps it as the row's tag and
 * reuses it when the row is recycled.
 */
package com.tornenex.tracker.model;

import android.view.View;
import android.widget.TextView;

import com.tornenex.tracker.R;

final class StringItemHolder {
    final StringListAdapter adapter;
    TextView textView;

    public StringItemHolder(StringListAdapter adapter, View convertView) {
        this.adapter = adapter;
        textView = (TextView) convertView.findViewById(R.id.message_item_tv);
    }
}
