/*
 * Android service that owns the reply path for device-info, token and recording requests. onCreate
 * stores the context in a static field, registers a DataReceiver with this service as its
 * callback, loads accounts and starts TokenRegisterThread. The DataCallback methods then pull an
 * array from each reply, update the matching Buddy or pass the data on, broadcast a success or
 * failure action and dismiss the progress dialog. The static send methods read the logged-in
 * user's id and password and hand them to request threads or TokenClient. handleErrorCode
 * broadcasts through appContext directly, relying on onCreate having set it.
 */
package com.tornenex.tracker.datamanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;

import com.tornenex.tracker.request.LastRecordThread;
import com.tornenex.tracker.request.InfoRequestThread;
import com.tornenex.tracker.request.LoginThread;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.BuddyRole;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.ProgressDialogManager;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManageService extends Service implements DataCallback {
	private static volatile DataManageService instance = null;
	private DataReceiver receiver;
	private TokenRegisterThread tokenThread;
	/**
	 * Set in onCreate and read by the static and callback methods to send broadcasts; it is null
	 * until the service has been created.
	 */
	private static Context appContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static DataManageService getInstance() {
		if (instance == null) {
			synchronized (DataManageService.class) {
				instance = new DataManageService();
			}
		}
		return instance;

	}

	// 创建此相关的服务类 定义相应的接收器接收服务数据 发送相应的广播
	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		appContext = this;
		TokenClient.getInstance().setContext(this);
		receiver = new DataReceiver(this);
		// The registerReceiver overload that takes flags exists from API 33; RECEIVER_NOT_EXPORTED
		// keeps other apps from delivering broadcasts to this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, new DataReceiveIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, new DataReceiveIntentFilter());
		}
		AccountManager.getInstance().loadAccounts(this);
		tokenThread = new TokenRegisterThread(this, appContext);
		tokenThread.start();
	}
	
	/**
	 * Applies the same rule as AppUtils.getLoginUser: an active account without a user id counts
	 * as no user.
	 */
	private static UserAccount getCurrentUser()
	{
    	UserAccount user = AccountManager.getInstance().getActiveAccount();
		
		if(user == null || !user.hasUserId())
		{
			user = null;
		}
		
		return user;
	}

	/**
	 * Returns the array under key, or null when the reply is null, carries an "e" error (after
	 * handleErrorCode has broadcast it), lacks the key, or holds a non-array there; every caller
	 * treats null as failure.
	 */
	private static JSONArray getJsonArray(JSONObject object, String key)
	{

		DebugLog.getCallerInfo();
		DebugLog.endLog();
		
		JSONArray array = null;

		if (object == null) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			return array;
		}

		if (handleErrorCode(object)) {

			DebugLog.getCallerInfo();
			DebugLog.endLog();

			return null;
		}

		if (!object.has(key)) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
			return array;
		}

		try {
			array = object.getJSONArray(key);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return array;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		DebugLog.getCallerInfo();
		DebugLog.endLog();

		// Undoes the receiver registration made in onCreate and unregisters from the push service.
		unregisterReceiver(receiver);
		XGPushManager.unregisterPush(appContext);
	}

	/**
	 * Fetches the last record of the active buddy and returns quietly when there is no logged-in
	 * user or no active buddy. The thread receives the user's credentials, the buddy's IMEI, role
	 * and index, and buddyName as given.
	 */
	public static void sendAccountRequest(Context context,
			String buddyName) {
		
		// 得到当前用户
		UserAccount objUser = getCurrentUser();
		
		if (objUser == null) {
			return;
		}

		Buddy objBuddy = objUser.getActiveBuddy();
		
		if(objBuddy == null) {
			return;
		}

		String userId = objUser.getUserId();
		String userPassword = objUser.getPassword();
		String deviceIId = objBuddy.getImei();
		BuddyRole deviceRole = objBuddy.getRole();
		int deviceIndex = objBuddy.getIndex();
		
		LastRecordThread rt = new LastRecordThread(userId, userPassword,
				deviceIId, deviceRole, deviceIndex, context, buddyName);
		rt.start();
	}

	/**
	 * Requests info for the given buddy rather than the active one; the buddy must be non-null,
	 * and nothing is sent without a logged-in user.
	 */
	public static void sendDeviceRequest(Buddy buddy, Handler handler,
			Context context) {
		// 得到当前用户
		UserAccount objUser = getCurrentUser();
		
		if (objUser == null) {
			return;
		}
		
		String userId = objUser.getUserId();
		String userPassword = objUser.getPassword();
		String deviceIId = buddy.getImei();
		int deviceIndex = buddy.getIndex();
		BuddyRole deviceRole = buddy.getRole();

		InfoRequestThread rt = new InfoRequestThread(userId, userPassword, deviceIId,
				deviceIndex, deviceRole, handler, context);
		rt.start();
	}

	// Logs the user in again so the reply brings the buddy slots up to date (after a subscribe)
	public static void requestBuddyData(String userId, Handler handler, Context context) {
		UserAccount objUser = getCurrentUser();
		if (objUser == null) {
			return;
		}
		// The user id comes from the caller, while the password comes from the current account and
		// the push token is read from AccountManager at call time.
		new LoginThread(userId, objUser.getPassword(), AccountManager.getInstance().token,
				handler, context).start();
	}

	/**
	 * Sends the caller's IMEI, index and role index through TokenClient with the current user's
	 * credentials; the active buddy is not consulted.
	 */
	public static void sendSettingRequest(String imei, int index, int roleIndex) {
		// 得到当前用户
		UserAccount objUser = getCurrentUser();
		
		if (objUser == null) {
			return;
		}

		TokenClient client = TokenClient.getInstance();
		String userId = objUser.getUserId();
		String userPassword = objUser.getPassword();
		client.pushData(userId, userPassword, imei, index, roleIndex);

	}

	/**
	 * Queries the active buddy through TokenClient.requestId using its numeric role index, not the
	 * BuddyRole that the thread-based requests pass.
	 */
	public static void sendDeviceQuery() {
		// 得到当前用户
		UserAccount objUser = getCurrentUser();
		
		if (objUser == null) {
			return;
		}

		Buddy objBuddy = objUser.getActiveBuddy();
		
		if(objBuddy == null) {
			return;
		}

		TokenClient client = TokenClient.getInstance();

		String userId = objUser.getUserId();
		String userPassword = objUser.getPassword();
		String deviceIId = objBuddy.getImei();
		int deviceIndex = objBuddy.getIndex();
		int roleIndex = objBuddy.getRoleIndex();

		client.requestId(userId, userPassword, deviceIId, deviceIndex, roleIndex);
	}

	/**
	 * Applies the first "sets" entry to the buddy whose slot matches its "IN" field. The failure
	 * broadcast goes out when the array is null or empty, there is no active account, no buddy has
	 * that index, or parsing throws. The progress dialog is dismissed in every case.
	 */
	@Override
	public final void onDeviceInfo(JSONObject jsonObject) {

		DebugLog.getCallerInfo();
		DebugLog.endLog();

		// 默认获取数据失败
		boolean hasError = true;

		JSONArray sets = getJsonArray(jsonObject, "sets");
		
		if (sets == null) {
			
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		
		} else if (sets.length() > 0) {
			
			try {
				
				JSONObject deviceInfo = sets.getJSONObject(0);
				
				// json对象有问题 已经没办法解析了 甩设置失败广播
				if (deviceInfo != null)
	    		{
					// Uses the active account directly, without the user-id check that
					// getCurrentUser applies.
					UserAccount user = AccountManager.getInstance().getActiveAccount();
					
					// 用户是否登陆 甩设置失败广播
					if(user != null)
					{
						//获取设备索引号
						int index = CommonUtils.optInt(deviceInfo, "IN");

						final Buddy buddy = user.getBuddy(index);
						
						// 找不到设备    甩设置失败广播
						if(buddy != null)
						{
							String nickname = CommonUtils.optString(deviceInfo, "N");
							// 设备名称
							nickname = new String(Base64.decode(nickname, Base64.DEFAULT));
							
							int reportInterval = CommonUtils.optInt(deviceInfo, "I");
							
							int sex = CommonUtils.optInt(deviceInfo, "SS");
							
							int height = CommonUtils.optInt(deviceInfo, "SH");
							
							int weight = CommonUtils.optInt(deviceInfo, "SW");
							
							@SuppressWarnings("unused")
							int l = CommonUtils.optInt(deviceInfo, "SL");
							
							int push = CommonUtils.optInt(deviceInfo, "C");
							
							int pk = CommonUtils.optInt(deviceInfo, "PK");
							
							buddy.setReportInterval(reportInterval);
							buddy.setNickname(nickname);
							buddy.setSex(sex);
							buddy.setHeight(height);
							buddy.setWeight(weight);
							buddy.setPush(push);
							// A "PK" value above 0 enables the buddy; 0 or a negative value
							// disables it.
							buddy.setEnabled(pk > 0);
							
							// Masters and fences are refreshed from the same entry object as the
							// fields set above.
							buddy.getMasters().loadValidFromJson(deviceInfo);
							
							buddy.getFences().parseFences(deviceInfo, null);
							
							hasError = false;
						}
					}
	    		}
			
			} catch (JSONException e) {
				e.printStackTrace();
				// Json解析过程存在问题 解析完毕发送设置失败广播
				hasError = true;
			}
		}

		if (appContext != null) {
			if (hasError) {
				appContext
						.sendBroadcast(new Intent("getDeviceInfoFailedAction"));
			} else {
				appContext.sendBroadcast(new Intent(
						"getDeviceInfoSuccessAction"));
			}
		}

		ProgressDialogManager pMgr = ProgressDialogManager.getInstance();
		pMgr.dismissDialog();
	}

	/**
	 * Succeeds when the "Token" array has at least one object, and sends that first object as a
	 * JSON string in the "tokenInfo" extra of "getTokenSuccessAction"; an empty array leaves
	 * hasError true and gives "getTokenFailedAction".
	 */
	@Override
	public final void onGetToken(JSONObject jsonObject) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		// 默认获取数据失败
		boolean hasError = true;
		JSONObject tokenInfo = null;

		JSONArray tokens = getJsonArray(jsonObject, "Token");
		if (tokens == null) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		} else if (tokens.length() > 0) {
			try {
				tokenInfo = tokens.getJSONObject(0);
				if (tokenInfo != null) {
					hasError = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (appContext != null) {
			if (hasError) {
				appContext
						.sendBroadcast(new Intent("getTokenFailedAction"));
			} else {
				Intent intent = new Intent("getTokenSuccessAction");
				intent.putExtra("tokenInfo", tokenInfo.toString());
				appContext.sendBroadcast(intent);
			}
		}

		ProgressDialogManager pMgr = ProgressDialogManager.getInstance();
		pMgr.dismissDialog();
	}

	/**
	 * The progress dialog is dismissed only on the branch where a "push" array exists; for a null
	 * reply or an error reply, this method leaves the dialog as it is.
	 */
	@Override
	public final void onSetToken(JSONObject jsonObject) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		boolean hasError = true;
		JSONObject pushInfo = null;
		JSONArray pushes = getJsonArray(jsonObject, "push");
		if (pushes == null) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		} else {
			try {
				pushInfo = pushes.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// An empty array makes getJSONObject(0) throw, which leaves pushInfo null and reports
			// failure.
			hasError = pushInfo == null;

			ProgressDialogManager pMgr = ProgressDialogManager.getInstance();
			pMgr.dismissDialog();
		}

		if (appContext != null) {
			if (hasError) {
				appContext
						.sendBroadcast(new Intent("setTokenFailedAction"));
			} else {
				Intent intent = new Intent("setTokenSuccessAction");
				intent.putExtra("pushInfo", pushInfo.toString());
				appContext.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Reports the "P" value of the first "amr" entry as the recording URL; a null, error or
	 * unreadable reply, or an empty "P", sends "getRecorderUrlFailedAction" instead.
	 */
	@Override
	public final void onRecorderList(JSONObject jsonObject) {
		boolean hasError = true;
		String recordUrl = "";

		DebugLog.getCallerInfo();
		DebugLog.endLog();

		JSONArray records = getJsonArray(jsonObject, "amr");
		if (records == null) {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		} else {
			JSONObject record = null;
			try {
				record = records.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			recordUrl = CommonUtils.optString(record, "P");
			if (recordUrl != null && recordUrl.length() > 0) {
				hasError = false;
			}

		}

		if (appContext != null) {
			if (hasError) {
				appContext.sendBroadcast(new Intent(
						"getRecorderUrlFailedAction"));
			} else {
				Intent intent = new Intent("getRecorderUrlSuccessfulAction");
				intent.putExtra("url", recordUrl);
				appContext.sendBroadcast(intent);
			}
		}

		ProgressDialogManager pMgr = ProgressDialogManager.getInstance();
		pMgr.dismissDialog();
	}

	/**
	 * Returns true whenever the reply has an "e" key, even if that array is empty or unreadable,
	 * so getJsonArray stops there. A known code first broadcasts its own action, 248 broadcasts
	 * nothing, and any other code goes out as "errcodeAction" with the int in the "err" extra, so
	 * 250 arrives that way.
	 */
	private static boolean handleErrorCode(JSONObject object) {
		if (object.has("e")) {
			try {
				JSONArray errors = object.getJSONArray("e");
				int errorCode = 0;

				if (errors != null && errors.length() > 0) {
					errorCode = errors.getInt(0);

					switch (errorCode) {
					case 231: // 删除用户列表时没有找到
						appContext
								.sendBroadcast(new Intent(
										"errordeluserlistnotfound"));
						break;
					case 232: // 添加用户列表时列表已满
						appContext.sendBroadcast(new Intent(
								"erroradduserlistfull"));
						break;
					case 233: // 角色不可用
						appContext.sendBroadcast(new Intent(
								"erroradduserroleunavailable"));
						break;
					case 234: // 添加的手机号验证错误
						appContext.sendBroadcast(new Intent(
								"erroradduserversmsnotfinish"));
						break;
					case 235: // 检索密码失败
						appContext.sendBroadcast(new Intent(
								"retrievePasswordFailedAction"));
						break;
					case 236: // token认证错误
						appContext.sendBroadcast(new Intent("tokenErrorAction"));
						break;
					case 237:
						appContext.sendBroadcast(new Intent("unRegister"));
						break;
					case 238: // 要添加的用户编号已存在用户列表中
						appContext.sendBroadcast(new Intent(
								"subscribeExistedInList"));
						break;
					case 239: // 用户名或密码错误
						appContext.sendBroadcast(new Intent("loginPswWrong"));
						break;
					case 240: // 短信验证码错误
						appContext.sendBroadcast(new Intent(
								"ERROR_SMS_CODE_ERR"));
						break;
					case 241: // 短信验证码超时
						appContext.sendBroadcast(new Intent(
								"ERROR_SMS_CODE_TIMEOUT"));
						break;
					case 242: // 验证码未发送
						appContext.sendBroadcast(new Intent(
								"ERROR_VER_SMS_NOTFINISH"));
						break;
					case 243: // 验证码验证失败
						appContext.sendBroadcast(new Intent(
								"ERROR_VER_SMS_FAILED"));
						break;
					case 244: // 要注册的用户已存在不需要再注册
						appContext
								.sendBroadcast(new Intent(
										"registerfailureAction"));
						break;
					case 245: // 用户未发送短信验证码
						appContext.sendBroadcast(new Intent(
								"ERROR_USER_SMS_DIDNOTSEND"));
						break;
					case 246: // 服务器要发送的list为空
						appContext.sendBroadcast(new Intent(
								"waypointIsEmptyOnService"));
						break;
					case 247: // 要订阅的设备用户已存在
						appContext.sendBroadcast(new Intent(
								"subscribeExisted"));
						break;
					case 248:
						break;					
					case 249: // 管理密码或密码保护问题回答错误
						appContext.sendBroadcast(new Intent(
								"subscribePasswordError"));
						break;
					default:
						appContext.sendBroadcast(new Intent("errcodeAction")
								.putExtra("err", errorCode));
						break;
					}
				} else {
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					// An empty "e" array counts as code 1 and sends no broadcast.
					errorCode = 1;
				}

				DebugLog.getCallerInfo();
				DebugLog.endLog();
				ErrorCode error = ErrorCode.fromCode(errorCode);
				String tempMessage;
				if (error != null) {
					tempMessage = error.getMessage();
				} else {
					tempMessage = "ErrorCode: " + errorCode;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}
}
