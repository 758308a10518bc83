/*
 * Holds one HorizontalListAdapter row's avatar and name views, kept as the row's tag.
 */
package com.tornenex.tracker.model;

import android.widget.ImageView;
import android.widget.TextView;

final class HorizontalItemHolder {
    ImageView avatarView;
    TextView nameView;
}
