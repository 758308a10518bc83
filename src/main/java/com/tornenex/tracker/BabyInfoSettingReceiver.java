/*
 * Broadcast receiver that moves BabyInfoSettingActivity between screens by action. One action
 * opens BabyInfoActivity; the other two switch the shown page to infoPage or zbarPage.
 */
package com.tornenex.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornenex.tracker.util.DebugLog;

final class BabyInfoSettingReceiver extends BroadcastReceiver {
	final BabyInfoSettingActivity activity;

	BabyInfoSettingReceiver(BabyInfoSettingActivity babyinfosettingactivity) {
		super();
		this.activity = babyinfosettingactivity;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// Actions other than these three fall through with no effect.
		if (action.equals("tracker.action.movetobabyinfo"))
			activity.startActivity((new Intent()).setClass(activity, BabyInfoActivity.class));
        else {
            if (action.equals("tracker.action.movetobabyset")) {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                activity.showPage(activity.infoPage);
            } else if (action.equals("tracker.action.movetobabyzbar")) {
				activity.showPage(activity.zbarPage);
			}
        }
	}
}
