/*
 * Shows a fixed array of strings as numbered rows and recycles row views through StringItemHolder
 * tags.
 */
package com.tornenex.tracker.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornenex.tracker.R;

public final class StringListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] items;

    public StringListAdapter(String[] strings, Context context) {
        items = strings;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        // A null array gives an empty list.
        return ((items == null) ? 0 : items.length);
    }

    public final Object getItem(int position) {
        return items[position];
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        StringItemHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.send_message_item, null);
            holder = new StringItemHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (StringItemHolder) convertView.getTag();
        }
        // An out-of-range position falls back to the first string.
        if (position < 0 || position >= items.length)
            position = 0;
        // Numbering starts at one, so with the strings a, b and c, position 2 shows 3.c.
        holder.textView.setText((new StringBuilder()).append(position + 1).append(".").append(items[position]).toString());
        return convertView;
    }
}
