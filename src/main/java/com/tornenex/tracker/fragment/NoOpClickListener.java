/*
 * Left-menu click listener whose onClick has no effect, so a view can carry a listener without any
 * action.
 */
package com.tornenex.tracker.fragment;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final MenuLeftFragment fragment;

	NoOpClickListener (MenuLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		
	}
}
