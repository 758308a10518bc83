/*
 * Handles taps in the left menu's avatar list. Tapping the add item starts adding a member. Any
 * other item becomes the single selected one, makes its buddy active, requests that buddy's
 * position and refreshes the list.
 */
package com.tornenex.tracker.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

final class LeftMenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuLeftFragment fragment;

	LeftMenuItemClickListener (MenuLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		MenuLeftItem item = (MenuLeftItem) fragment.avatarAdapter.getItem(position);
		if (item.isAddItem) {
			fragment.addMember();
		}
		else {
			// switch the currently selected account

			AccountManager accountManager = AccountManager.getInstance();
			UserAccount userAccount = accountManager.getActiveAccount();
			if (userAccount != null) {
				userAccount.setActiveBuddyIndex(0);

				Buddy buddy = null;

				for (int i = 0; i < fragment.avatarAdapter.getCount(); i++) {
					MenuLeftItem menu = (MenuLeftItem) fragment.avatarAdapter.getItem(i);
					// Every row is visited so that the previous selection is cleared, and only the
					// row at the tapped position ends up selected.
					menu.selected = i == position;

					if (menu.selected) {
						userAccount.setActiveBuddyIndex(menu.index);

						buddy = userAccount.getActiveBuddy();
						// A null buddy ends the handler at once, skipping both the position
						// request and refreshMembers.
						if (buddy == null) {
							return;
						}

						fragment.requestPosition(buddy);
					}
				}

				fragment.refreshMembers();
			}
		}
	}
}
