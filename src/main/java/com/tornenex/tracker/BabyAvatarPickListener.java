/*
 * Handles the avatar action sheet of BabyInfoActivity: item 1 opens the camera, item 2 opens the
 * gallery picker and item 3 restores the default avatar. The camera and gallery paths only start
 * an activity for a result, with request codes 2 and 1, and store a new photoFileName on the
 * activity. The default path acts at once: it updates the active buddy and the shown avatar, then
 * sends the change-avatar broadcast.
 */
package com.tornenex.tracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.BitmapUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.AppUtils;
import com.tornenex.tracker.util.ImageUtil;
import com.tornenex.tracker.widget.actionsheet.MenuItem;

final class BabyAvatarPickListener implements com.tornenex.tracker.widget.actionsheet.ActionSheetListener {
	final BabyInfoActivity activity;

	BabyAvatarPickListener(BabyInfoActivity a) {
		activity = a;
	}

	public final void onMenuItemSelected(MenuItem menuitem) {
    	switch(menuitem.getId()) {
    	case 1:
    		// A fresh timestamped name: buddyAvatar_ followed by the current milliseconds, so each
    		// capture gets its own file name.
    		activity.photoFileName = (new StringBuilder("buddyAvatar_")).append(System.currentTimeMillis()).toString();
    		Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
    		intent1.putExtra("android.intent.extras.CAMERA_FACING", 1);
    		intent1.putExtra("camerasensortype", 2);
    		Uri uri = Uri.fromFile(AppUtils.getPhotoFile(activity.context, activity.photoFileName));
    		// The "output" extra asks the camera to write the full image to this file.
    		intent1.putExtra("output", uri);
    		activity.startActivityForResult(intent1, 2);
    		break;
    		
    	case 2:
    		// A name is set here too, although the picker is given no output file.
    		activity.photoFileName = (new StringBuilder("buddyAvatar_")).append(System.currentTimeMillis()).toString();
    		Intent intent = new Intent("android.intent.action.PICK");
    		intent.setType("image/*");
    		activity.startActivityForResult(intent, 1);
    		break;
    		
    	case 3:
    		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.avatar_default);
    		UserAccount useraccount = AccountManager.getInstance().getActiveAccount();
    		// Without an active account or buddy nothing is stored, but the view is still reset
    		// and the broadcast is still sent.
    		if(useraccount != null)
    		{
    			Buddy buddy = useraccount.getActiveBuddy();
    			if(buddy != null)
    				buddy.setAvatar(CommonUtils.encodeBitmap(bitmap));
    		}
    		activity.avatarView.setImageBitmap(BitmapUtils.toCircleBitmap(ImageUtil.scaleBitmap(bitmap, activity.context)));
    		// Recycled only after both the encoded copy and the displayed circle copy were made
    		// from it.
    		bitmap.recycle();
    		System.gc();
    		activity.sendBroadcast((new Intent()).setAction("tracker.action.changeavatar"));
    		break;
    	}
	}
}
