/*
 * Runs on the Timer's background thread and only posts an empty message, leaving the dialog work
 * to DismissHandler on its own thread.
 */
package com.tornenex.tracker.util;

import android.os.Message;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	final ProgressDialogManager manager;
	TimeoutTask(ProgressDialogManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public final void run() {
		Message mess = manager.handler.obtainMessage();
		manager.handler.sendMessage(mess);
	}
}
