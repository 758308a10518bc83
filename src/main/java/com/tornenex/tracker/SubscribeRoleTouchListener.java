/*
 * Opens a role picker when the role field on the subscribe screen is touched. On ACTION_UP it
 * hides the soft keyboard and builds a new action sheet with six BuddyRole entries keyed by their
 * index. Selection goes to RoleMenuItemListener, which maps the index back to a role.
 */
package com.tornenex.tracker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.widget.actionsheet.ActionMenuDialog;

final class SubscribeRoleTouchListener implements View.OnTouchListener {
	final SubscribeActivity activity;

	SubscribeRoleTouchListener(final SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		// Down and move events only log, so one tap opens one menu.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.roleEdit.getWindowToken(), 0);

			final ActionMenuDialog menu = new ActionMenuDialog(activity);
			menu.setTitle(activity.getResources().getString(R.string.role_select_string));
			menu.addItem(BuddyRole.FATHER.getIndex(), BuddyRole.FATHER.getLocalizedName(activity));
			menu.addItem(BuddyRole.MOTHER.getIndex(), BuddyRole.MOTHER.getLocalizedName(activity));
			menu.addItem(BuddyRole.GRANDFATHER.getIndex(), BuddyRole.GRANDFATHER.getLocalizedName(activity));
			menu.addItem(BuddyRole.GRANDMOTHER.getIndex(), BuddyRole.GRANDMOTHER.getLocalizedName(activity));
			menu.addItem(BuddyRole.GRANDPAPA.getIndex(), BuddyRole.GRANDPAPA.getLocalizedName(activity));
			menu.addItem(BuddyRole.GRANDMA.getIndex(), BuddyRole.GRANDMA.getLocalizedName(activity));
			menu.setListener(new RoleMenuItemListener(this));
			menu.show();
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
