/*
 * Applies a role chosen from the action sheet to the subscribe screen, reached through the touch
 * listener. The menu item id is turned back into a BuddyRole, which is stored as roleType and
 * shown localized in roleEdit.
 */
package com.tornenex.tracker;

import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.widget.actionsheet.ActionSheetListener;
import com.tornenex.tracker.widget.actionsheet.MenuItem;

final class RoleMenuItemListener implements ActionSheetListener {
	final SubscribeRoleTouchListener roleTouchListener;

	RoleMenuItemListener(final SubscribeRoleTouchListener roleTouchListener) {
		this.roleTouchListener = roleTouchListener;
	}

	@Override
	public final void onMenuItemSelected(final MenuItem menuItem) {
		final int menuItemID = menuItem.getId();
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		final BuddyRole type = BuddyRole.fromIndex(menuItemID);

		// An id that fromIndex maps to null falls back to FATHER, so roleType is never left null
		// here.
		if (type != null) {
			roleTouchListener.activity.roleType = type;
			roleTouchListener.activity.roleEdit.setText(type.getLocalizedName(roleTouchListener.activity));
		} else {
			roleTouchListener.activity.roleType = BuddyRole.FATHER;
			roleTouchListener.activity.roleEdit.setText(BuddyRole.FATHER.getLocalizedName(roleTouchListener.activity));
		}
	}
}
