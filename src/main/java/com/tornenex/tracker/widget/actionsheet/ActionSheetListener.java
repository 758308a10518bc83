/*
 * Callback an ActionMenuDialog calls after dismissing, with the MenuItem of the tapped row.
 */
package com.tornenex.tracker.widget.actionsheet;

/**
 * Receives the row picked in an ActionMenuDialog.
 */
public interface ActionSheetListener {

	void onMenuItemSelected(MenuItem item);
}
