/*
 * Routes the tracker activity's broadcasts by action string. SMS send results become toasts, push
 * and token replies set a buddy's visible flag, and failed map requests close the left menu.
 * Waypoint and location results go to the map fragment through SessionListener, while menu, finish
 * and error actions call straight into the activity. Every branch works on package fields of the
 * activity the receiver was built with.
 */
package com.tornenex.tracker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Broadcast receiver for the tracker activity.
 */
final class TrackerBroadcastReceiver extends BroadcastReceiver {
	
	final TrackerActivity activity;
	
	TrackerBroadcastReceiver(TrackerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Some branches call intent.getAction() again, which returns the same string; an intent
		// with no action would throw at the first equals.
		String action = intent.getAction();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// Token errors are matched here and then ignored.
		if (action.equals("tokenErrorAction")) {
			// ignored
		} else if (intent.getAction().equals("sentSMSAction")) {

			// commandID defaults to 0 when absent, which selects the plain SMS label.
			int commandId = intent.getIntExtra("commandID", 0);

			String smsString = AppUtils.getStringSafe(context,
					R.string.sms);

			// One label per command id: ids 8, 9, 13, 14 and 15 have their own strings, and the
			// other 20 of the 25 entries reuse the SMS string. commandId is used directly as the
			// index, so it must be between 0 and 24.
			String[] commandNames = {
					smsString,
					smsString,
					smsString,
					smsString,
					smsString,
					smsString,
					smsString,
					smsString,
					AppUtils.getStringSafe(context,
							R.string.set_no_close),
					AppUtils.getStringSafe(context,
							R.string.set_pos_report_time),
					smsString,
					smsString,
					smsString,

					AppUtils.getStringSafe(context,
							R.string.set_contacts),
					AppUtils.getStringSafe(context,
							R.string.get_record_prompt_string),
					AppUtils.getStringSafe(context, R.string.get_last_pos),
					smsString, 
					smsString, 
					smsString,
					smsString, smsString, smsString, 
					smsString, smsString, smsString };
			

			// Any result code other than RESULT_OK is reported as a failure; for example, id 9
			// shows the report-time label followed by the fail text.
			switch (getResultCode()) {
			case Activity.RESULT_OK:

				Toast.makeText(
						activity.context,
						commandNames[commandId]
								+ AppUtils.getStringSafe(context,
										R.string.send_sms_successfully),
						Toast.LENGTH_SHORT).show();

				break;
			default:

				Toast.makeText(
						activity.context,
						commandNames[commandId]
								+ AppUtils.getStringSafe(context,
										R.string.fail),
						Toast.LENGTH_SHORT).show();
				break;
			}

		} else if (intent.getAction().equals("deliverySMSAction")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		} else if (action.equals("setTokenSuccessAction")) {
			// pushInfo is JSON with c as the buddy index and o as the visibility. A missing extra,
			// unparsable JSON, no active account or an unknown index leaves everything unchanged.
			String pushMsg = intent.getStringExtra("pushInfo");
			JSONObject jobj = null;
			if (pushMsg != null) {
				try {
					jobj = new JSONObject(pushMsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jobj != null) {
					int c = CommonUtils.optInt(jobj, "c");
					boolean o = CommonUtils.optBoolean(jobj, "o");
					UserAccount userAccount = AccountManager.getInstance()
							.getActiveAccount();
					if (userAccount != null) {
						Buddy buddy = userAccount.getBuddy(c);
						if (buddy != null) {
							buddy.setVisible(o);
						}
					}
				}
			}
		} else if (action.equals("sospositionFailedAction")) {// 获取SOS在手机端开启map，失败
			activity.closeLeftMenu();
		} else if (action.equals("lastpositionFailedAction")) {// 获取最后位置在手机端开启map，失败
			activity.closeLeftMenu();
		} else if (action.equals("waypointTimelistFailedAction")) {// timelist点获取在手机端开启map，失败
			activity.closeLeftMenu();
		} else if (action.equals("waypointSuccessfulAction")) {// 获取waypoint 成功
			activity.closeLeftMenu();
			UserAccount userAccount = AccountManager.getInstance()
					.getActiveAccount();
			// Waypoints are shown only for a valid active buddy; in every other case only a debug
			// log is written.
			if (userAccount != null && userAccount.hasBuddies()) {
				Buddy buddy = userAccount.getActiveBuddy();
				if (buddy != null && buddy.isValid()) {
					String dateString = intent.getStringExtra("date");
					if (dateString != null) {
						// mapController is filled on first use from mapFragment, so the fragment
						// must implement SessionListener or the cast throws.
						if (activity.mapController == null) {
							activity.mapController = (SessionListener) activity.mapFragment;
						}
						// The points come from the buddy's cache, keyed by the date extra; the
						// broadcast carries only that date.
						ArrayList pList = buddy
								.getCachedList(dateString);
						activity.mapController.onWaypointsLoaded(pList);
					}
				} else {
					DebugLog.getCallerInfo();
					DebugLog.endLog();
				}
			} else {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}

		} else if (action.equals("waypointFailedAction")) {// 获取waypoint，失败
			activity.closeLeftMenu();
		} else if (action.equals("fenceSettingsFailureAction")) {// 设置电子围栏失败
			Toast.makeText(activity.context, R.string.set_fence_fail, Toast.LENGTH_SHORT).show();
		} else if (action
				.equals("getRecorderUrlSuccessfulAction")) {// 获取录音url成功
			String urlString = intent.getStringExtra("url");
			String savePathString = intent.getStringExtra("fileSavePath");
			String fileName = intent.getStringExtra("name");
			activity.downloadRecording(urlString, savePathString, fileName);
		} else if (action.equals("getRecorderUrlFailedAction")) {// 获取录音url失败
			Toast.makeText(activity.context, R.string.get_record_fail, Toast.LENGTH_SHORT)
					.show();
		} else if (action.equals("tracker.action.location")) {// 定位地图改点
			// Missing coordinates default to 0, so a broadcast without lat and lng moves the map
			// to 0,0.
			double latitude = intent.getDoubleExtra("lat", 0);
			double longitude = intent.getDoubleExtra("lng", 0);
			LatLng latLng = new LatLng(latitude, longitude);
			if (activity.mapController == null) {
				activity.mapController = (SessionListener) activity.mapFragment;
			}
			activity.mapController.onLocationUpdated(latLng);
		} else if (action.equals("tracker.action.closerightmenu")) {
			activity.closeRightMenu();
		} else if (action.equals("tracker.action.openleftmenu")) {
			activity.openLeftMenu();
		} else if (action.equals("tracker.action.closeleftmenu")) {
			activity.closeLeftMenu();
		} else if (action.equals("tracker.action.openrightmenu")) {
			activity.openRightMenu();
		} else if (action.equals("errcodeAction")) {
			// The code is appended to the error text, so err 5 shows the error string followed by
			// 5; a missing extra shows 0.
			final int error_code = intent.getIntExtra(
					"err", 0);
			Toast.makeText(activity,
					AppUtils.getStringSafe(activity, R.string.error)
							+ error_code, Toast.LENGTH_SHORT).show();
		} else if (action.equals("tracker.action.finishtraker")) {
			activity.finish();
		} else if (action.equals("tracker.action.hasNoValidBuddy")) {
			// The QR scanner is started before the tracker finishes, so the user lands on the
			// scanner.
			activity.startActivity(new Intent().setClass(activity,
					QRScannerActivity.class));
			activity.finish();
		} else if (action
				.equals("logoutSuccessFinishTrackerAction")) {
			activity.finish();
		} else if(intent.getAction().equals("getTokenSuccessAction")){//获取token
			// Dismissed before parsing, so the dialog closes even when the reply is not valid
			// JSON.
			ProgressDialogManager.getInstance().dismissDialog();

			String tokenString = intent.getStringExtra("tokenInfo");

			JSONObject jObject = null;
			try {
				jObject = new JSONObject(tokenString);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jObject != null) {

				String token = CommonUtils.optString(jObject, "t");
				int pushSwitch = CommonUtils.optInt(jObject, "p");

				int index = CommonUtils.optInt(jObject, "c");

				CommonUtils.optInt(jObject, "r");

				UserAccount account = AccountManager.getInstance().getActiveAccount();
				Buddy device = account == null ? null : account.getBuddy(index);

				// The device is visible only when the token matches the account manager's token,
				// ignoring case, and p equals 2. A matching token with p 1 counts as a mismatch.
				boolean visible;
				if (device != null
						&& token != null
						&& token.length() > 0) {
					if ((token.equalsIgnoreCase(AccountManager
							.getInstance().token))&&(pushSwitch==2)) {
						visible = true;
					} else {
						// On a mismatch, a new thread sends the setting request, so the request
						// runs off the thread that delivered the broadcast.
						Thread thread = new Thread(new TokenUpdateTask(this, device));
						thread.start();
						visible = false;
					}
				} else {
					visible = false;
				}

				// With no active account or an unknown index, the visible flag is not changed.
				if (device != null) {
					device.setVisible(visible);
				}
			}

		}
	}
	
}
