/*
 * Keeps the map's two-button mode selector in step. The checked button gets the checked text
 * colour and the other gets the unchecked one, then the fragment switches to mode 1 for the left
 * button or mode 2 for the right.
 */
package com.tornenex.tracker.fragment;

import android.widget.RadioGroup;

import com.tornenex.tracker.R;

final class MapModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final MapViewFragment fragment;

	MapModeCheckedListener (MapViewFragment mapViewFragment) {
		fragment = mapViewFragment;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the colours alone and falls back to mode 1.
		int mapMode = 1;

		switch (checkedId) {
		case R.id.map_rb_left:
			fragment.leftRadioButton.setChecked(true);
			fragment.leftRadioButton.setTextColor(fragment.checkedColor);
			fragment.rightRadioButton.setTextColor(fragment.uncheckedColor);
			break;
		case R.id.map_rb_right:
			fragment.rightRadioButton.setChecked(true);
			fragment.leftRadioButton.setTextColor(fragment.uncheckedColor);
			fragment.rightRadioButton.setTextColor(fragment.checkedColor);

			mapMode = 2;
			break;
		default:
			break;
		}

		fragment.changeMapMode(mapMode);
	}
}
