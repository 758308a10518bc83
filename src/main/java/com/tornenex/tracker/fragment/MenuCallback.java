/*
 * Lets a host select a menu item by position or refresh the menu.
 */
package com.tornenex.tracker.fragment;

public interface MenuCallback {

	void selectItem(int position);
	
	void refresh();
}
