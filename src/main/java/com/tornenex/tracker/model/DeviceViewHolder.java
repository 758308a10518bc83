/*
 * Caches the icon and title views of one scan row, looked up once when that row is inflated.
 */
package com.tornenex.tracker.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornenex.tracker.R;

final class DeviceViewHolder {
	ImageView icon;
	TextView title;

	public DeviceViewHolder(View view) {
		this.icon = (ImageView) view.findViewById(R.id.ble_scan_item_iv);
		this.title = (TextView) view.findViewById(R.id.ble_scan_item_tv);
	}

}
