/*
 * Immutable id and text of one action sheet row; the package-private constructor lets only this
 * package create one, as ActionMenuDialog.addItem does.
 */
package com.tornenex.tracker.widget.actionsheet;

/**
 * One row of an ActionMenuDialog. text is the row's text; the track menu uses it as the day
 * ("yyyy-MM-dd").
 */
public final class MenuItem {
	private final int id;
	private final String text;

	MenuItem(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public final int getId() {
		return id;
	}

	public final String getText() {
		return text;
	}
}
