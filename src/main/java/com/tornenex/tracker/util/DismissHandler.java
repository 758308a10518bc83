/*
 * Receives the message that TimeoutTask sends and, on the handler's own thread, tells the listener
 * and then closes the progress dialog.
 */
package com.tornenex.tracker.util;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
	final ProgressDialogManager manager;
	
	DismissHandler(ProgressDialogManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (ProgressDialogManager.dialog != null) {
			if (manager.listener != null) manager.listener.onTimeout(manager);
			ProgressDialogManager.dismissDialog();
		}
	}
}
