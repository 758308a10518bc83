/*
 * Group-click listener for an expandable list that swallows every group tap.
 */
package com.tornenex.tracker.fragment;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {
	final MenuRightFragment menuFragment;

	GroupClickBlocker(MenuRightFragment fragment) {
		this.menuFragment = fragment;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so tapping a group header never expands or collapses
		// it.
		return true;// 标示不希望默认的响应动作再有
	}
}
