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
		if (manager.listener != null && ProgressDialogManager.dialog != null) {
			manager.listener.onTimeout(manager);
			ProgressDialogManager.dismissDialog();
		}
	}
}
