/*
 * Handler that refreshes the menu fragment's list on message 1, which the delay thread sends, and
 * ignores every other code.
 */
package com.tornenex.tracker.fragment;

import android.os.Handler;
import android.os.Message;

final class MenuRightHandler extends Handler {
	final MenuRightFragment menuFragment;

	MenuRightHandler(MenuRightFragment fragment) {
		super();
		this.menuFragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 0x1:
			menuFragment.refreshList();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
