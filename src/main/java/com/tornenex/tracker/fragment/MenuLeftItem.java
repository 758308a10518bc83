/*
 * One entry of the left menu's avatar list: a member's avatar, nickname, IMEI and buddy index, or
 * the add item.
 */
package com.tornenex.tracker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

final class MenuLeftItem {
	boolean selected;
	boolean isAddItem;
	Bitmap avatar;
	ImageView.ScaleType scaleType;
	int index;
	String nickname;
	String imei;
	final MenuLeftFragment fragment;

	MenuLeftItem (MenuLeftFragment fragment, 
			Context context,
			boolean selected, 
			boolean isAddMenu, 
			boolean userDefaultImage, 
			int resId, 
			Bitmap bitmap, 
			ImageView.ScaleType scaleType, 
			int index,
			String nickname,
			String imei) {
		this.fragment = fragment;
		// With userDefaultImage set, the avatar is decoded from resId and the bitmap argument is
		// ignored; otherwise the bitmap is used as given and resId is ignored.
		if (userDefaultImage) {
			this.avatar = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		else {
			this.avatar = bitmap;
		}

		this.selected = selected;
		this.isAddItem = isAddMenu;
		this.scaleType = scaleType;
		this.index = index;
		this.nickname = nickname;
		this.imei = imei;
	}
}
