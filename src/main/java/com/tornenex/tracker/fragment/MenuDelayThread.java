/*
 * Worker thread that loads the menu fragment's data, sleeps for the given delay, then sends
 * message 1 so the handler refreshes the list.
 */
package com.tornenex.tracker.fragment;

import android.os.Message;

final class MenuDelayThread extends Thread {
	final MenuRightFragment menuFragment;

	MenuDelayThread(MenuRightFragment fragment, long delay) {
		super();
		this.menuFragment = fragment;
		this.delayMillis = delay;
	}

	private final long delayMillis;

	@Override
	public final void run() {
		try {
			menuFragment.loadData();
			sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// This runs even after an interrupted sleep, so the refresh message is always sent.
		Message message = menuFragment.handler.obtainMessage();
		message.what = 0x1;
		menuFragment.handler.sendMessage(message);
		super.run();
	}
}
