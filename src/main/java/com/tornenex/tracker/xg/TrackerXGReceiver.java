/*
 * Receives push callbacks from the Tencent XG push service and turns text messages about tracked
 * devices into system notifications. A registration result stores the push token in the shared
 * AccountManager singleton. A text message is split into fields, its second field is read as a
 * device IMEI and mapped to a buddy's display name through the active account, and its prefix
 * selects the notification text. Some prefixes also trigger work: "Record" sends an account
 * request and "EmergeLocation" starts a last-position fetch. All alerts go through
 * showNotification, which opens TrackerActivity when tapped.
 */
package com.tornenex.tracker.xg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.tornenex.tracker.R;
import com.tornenex.tracker.TrackerActivity;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.request.LastPosThread;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.datamanager.DataManageService;
import com.tornenex.tracker.util.DebugLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class TrackerXGReceiver extends XGPushBaseReceiver {
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {

	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {

	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		// The token is read from message, so a null result or context ends the callback before
		// anything is stored.
		if (context == null || message == null) {
			return;
		}
		if (errorCode == 0) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		// The same token is saved as both token and push token, whatever errorCode was reported.
		AccountManager.getInstance().setToken(message.getToken());
		AccountManager.getInstance().setPushToken(message.getToken());
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		String message_string = message.getContent();
		// The regex splits on each single ':' or ','. For example, "SOS:12345" gives ["SOS",
		// "12345"], and "FenceOut:12345,1" gives three fields.
		String[] content = message_string.split("[:,]{1}");
		String imei = "";
		String tname = "";
		String warning_string = context.getString(R.string.warning_string);
		String notification_string = context.getString(R.string.notification_string);
		// The "%@" placeholder in the leave text is filled with the safe-fence label. The result
		// is later appended directly after the device name.
		String leave = AppUtils.getStringSafe(context, R.string.leave)
				.replace("%@",
						AppUtils.getStringSafe(context, R.string.fence_safe));
		String enter = AppUtils.getStringSafe(context, R.string.enter)
				.replace("%@",
						AppUtils.getStringSafe(context, R.string.fence_danger));
		String recoder = context.getString(R.string.rla_tv_recoder);
		String volt_low = context.getString(R.string.xg_fo_volt_low);
		String last_postion = context.getString(R.string.xg_fo_last_position);
		String sos = context.getString(R.string.rla_tv_sos);
		Buddy buddy = null;
		// With only one field, tname stays empty. When there is no active account or no matching
		// buddy, the raw IMEI is used as the name.
		if (content.length > 1) {
			imei = content[1];
			tname = imei;
			if (null != AccountManager.getInstance()) {
				UserAccount activeAccount = AccountManager.getInstance().getActiveAccount();
				if (activeAccount != null) {
					buddy = activeAccount.findBuddyByImei(imei);
					if (buddy != null) {
						tname = buddy.getDisplayName();
					} else {
						tname = imei;
					}
				}
			}
		}
		// Prefixes are tested against the whole message in this order, and only the first match
		// acts. Unknown prefixes produce no notification.
		if (message_string.startsWith("FenceOut")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			showNotification(context, warning_string, tname + leave);
		} else if (message_string.startsWith("FenceIn")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			showNotification(context, warning_string, tname + enter);
		} else if (message_string.startsWith("LowBattery")) {
			showNotification(context, warning_string, tname + volt_low);
		} else if (message_string.startsWith("Record")) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			// For recordings, the name is placed inside the text at "%@" instead of being
			// prepended.
			showNotification(context, warning_string, recoder.replace("%@", tname));
			DataManageService.getInstance().sendAccountRequest(context, tname);
		} else if (message_string.startsWith("EmergeLocation")) {
			// This branch acts only on exactly two fields, a prefix and an IMEI.
			if (content.length == 2) {
				UserAccount loginUser = AppUtils.getLoginUser();
				// The position fetch needs a logged-in user and a matched buddy. The notification
				// is still shown when either is missing.
				if (loginUser != null && buddy != null) {
					LastPosThread lastPosThread = new LastPosThread(loginUser.getUserId(),
							loginUser.getPassword(), buddy.getImei(),
							buddy.getIndex(), buddy.getRole(), null,
							context);
					lastPosThread.start();
				}
				showNotification(context, notification_string, tname + last_postion);
			}
		} else if (message_string.startsWith("SOS")) {
			if (content.length == 2) {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				showNotification(context, notification_string, sos.replace("%@", tname));
			}
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * Builds an auto-cancelling notification with default sound, vibration and lights, plus a
	 * ticker text.
	 */
	private static void showNotification(Context context, String contentTitle, String contentString) {
		// 实例化NotificationCompat.Builde并设置相关属性
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				// 设置小图标
				.setSmallIcon(android.R.drawable.btn_plus)
						// 设置通知标题
				.setContentTitle(contentTitle)
						// 设置通知内容
				.setContentText(contentString);
		builder.setTicker(AppUtils.getStringSafe(context, R.string.get_msg));
		// 设置通知大图标
		builder.setLargeIcon(BitmapFactory.decodeResource(context
				.getResources(), android.R.drawable.btn_plus));
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		Intent resultIntent = new Intent(context, TrackerActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls rather
		// than creating a new one each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 means each new alert replaces any earlier one that is still shown.
		notificationManager.notify(0, builder.build());
	}

}
