/*
 * Six family roles, each pairing a string resource for its display name with an index from 1 to 6
 * that Buddy stores and writes to JSON.
 */
package com.tornenex.tracker.session;

import android.content.Context;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;

public enum BuddyRole {
	FATHER(R.string.role_name_father_string, 1),
	MOTHER(R.string.role_name_mother_string, 2),
	GRANDFATHER(R.string.role_name_grandfather_string, 3),
	GRANDMOTHER(R.string.role_name_grandmother_string, 4),
	GRANDPAPA(R.string.role_name_grandpapa_string, 5),
	GRANDMA(R.string.role_name_grandma_string, 6);

	private int nameResId;
	private int index;

	private BuddyRole(int nameResId, int index) {
		this.nameResId = nameResId;
		this.index = index;
	}

	/**
	 * Linear scan of values(); returns null when no role has the index, for example 0 or 7, so
	 * callers receive a null role.
	 */
	public static BuddyRole fromIndex(int index) {
		BuddyRole[] roles = values();
		int count = roles.length;
		for (int i = 0; i < count; i++) {
			BuddyRole role = roles[i];
			if (role.index == index)
				return role;
		}
		return null;
	}

	/**
	 * Same lookup as fromIndex, but returns the localized name, or null for an unknown index.
	 */
	public static String getNameFor(int index, Context context) {
		BuddyRole[] roles = values();
		int count = roles.length;
		for (int i = 0; i < count; i++) {
			BuddyRole role = roles[i];
			if (role.index == index)
				return AppUtils.getStringSafe(context,
						role.nameResId);
		}
		return null;
	}

	public final int getIndex() {
		return this.index;
	}

	public final String getLocalizedName(Context context) {
		return AppUtils.getStringSafe(context, this.nameResId);
	}
}
