/*
 * Read-only date text and sort index for one entry of the motion list.
 */
package com.tornenex.tracker.fragment;

final class MotionListItem {
	private String date;
	private int sortIndex;

	public MotionListItem (String date, int sortIndex) {
		this.date = date;
		this.sortIndex = sortIndex;
	}

	public final int getSortIndex() {
		return sortIndex;
	}

	public final String getDate() {
		return date;
	}
}
