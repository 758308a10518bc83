/*
 * Called when a progress dialog times out, before the dialog is dismissed.
 */
package com.tornenex.tracker.util;

public interface TimeoutListener {
	public void onTimeout(ProgressDialogManager manager);
}
