package com.tornenex.tracker.widget.actionsheet;

/**
 * One row of an ActionMenuDialog. type is the row's text; the track menu uses it as the day
 * ("yyyy-MM-dd").
 */
public final class MenuItem {
	private final int id;
	private final String type;

	MenuItem(int id, String type) {
		this.id = id;
		this.type = type;
	}

	public final int getId() {
		return id;
	}

	public final String getType() {
		return type;
	}
}
