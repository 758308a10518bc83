/*
 * Timer task that asks the input method manager to show the soft keyboard for the activity's et
 * field. It runs on the timer's thread, not the main thread.
 */
package com.tornenex.tracker;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class DefineMsgFocusTask extends TimerTask {
	final DefineMsgActivity activity;

	DefineMsgFocusTask(DefineMsgActivity definemsgactivity) {
		activity = definemsgactivity;
	}

	public final void run() {
		InputMethodManager inputmethodmanager = (InputMethodManager)activity.et.getContext().getSystemService("input_method");
		inputmethodmanager.showSoftInput(activity.et, 0);
	}
}
