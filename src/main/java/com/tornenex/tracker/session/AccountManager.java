/*
 * Keeps the single in-memory set of user accounts, keyed by user ID, along with the active user
 * ID, the session token and the push token. loadAccounts reads the stored JSON through DataStorage
 * and rebuilds each UserAccount from it. saveAccounts writes the same shape back, so the keys
 * activeuserIDKey, usertokenKey and usersKey must stay in step between the two methods. addAccount
 * and saveAccounts use whatever context loadAccounts last stored.
 */
package com.tornenex.tracker.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.UserPrefs;

public class AccountManager {

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile AccountManager instance;

	public String token;

	public String activeUserId;

	/**
	 * Maps user ID to UserAccount. Both loadAccounts and addAccount use the ID as the key, so a
	 * second entry with the same ID replaces the first.
	 */
	public Map accounts;

	public Context context;

	public String pushToken;

	public boolean initialized;

	private AccountManager() {
		this.initialized = false;
		this.accounts = new HashMap();
	}

	public static void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	public static AccountManager getInstance() {
		if (instance == null) {
			// The unlocked first check skips the lock once the instance exists. The second check
			// inside the lock stops two racing threads from each creating one.
			synchronized (AccountManager.class) {
				if (instance == null) {
					instance = new AccountManager();
				}
			}
		}

		return instance;
	}
	
	/**
	 * 清除保存的登录密码
	 * @param context
	 */
	public static void clearSavedPassword(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("Tencent", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			// Blanks the stored psw value in the private preferences file, and commit writes the
			// change synchronously.
			editor.putString("psw", "");
			editor.commit();
		}
	}

	public final void loadAccounts(Context context) {

		DebugLog.getCallerInfo();
		DebugLog.endLog();

		this.context = context;
		JSONObject summaryjson = DataStorage.loadData(this.context);
		// A missing or empty store leaves every field as it was.
		if (summaryjson != null && summaryjson.length() > 0) {
			try {
				if (this.accounts == null) {
					this.accounts = new HashMap();
				}

				if (summaryjson.has("activeuserIDKey")) {
					this.activeUserId = summaryjson.getString("activeuserIDKey");
				}

				if (summaryjson.has("usertokenKey")) {
					this.token = summaryjson.getString("usertokenKey");
				}

				if (summaryjson.has("usersKey")) {
					JSONArray users = summaryjson.getJSONArray("usersKey");
					if (users != null && users.length() > 0) {
						int count = users.length();
						for (int i = 0; i < count; ++i) {
							JSONObject userjson = users.getJSONObject(i);
							if (userjson != null && userjson.length() > 0) {

								UserAccount user = new UserAccount(this.context);
								user.loadFromJson(this.context, userjson);
								this.accounts.put(user.getUserId(), user);

								// Saved user JSON never carries a password, so only the active
								// user gets one back, from UserPrefs. equalsIgnoreCase returns
								// false when activeUserId is null, so no password is restored in
								// that case.
								if (user.getUserId().equalsIgnoreCase(
										activeUserId)) {
									UserPrefs.getInstance(this.context);
									String psw = UserPrefs.getLastActivedUserPassword();
									user.setPassword(psw);
								}

							} else {
								DebugLog.getCallerInfo();
								DebugLog.endLog();
							}
						}
					}
				}
			} catch (JSONException e) {
				// A JSONException stops the loop at the failing entry. Accounts already read stay
				// in the map.
				e.printStackTrace();
			}
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();

		}
	}

	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * An account created here is not enabled, so UserAccount.toJson skips it and saveAccounts does
	 * not persist it until enable or onRegistered is called. For an existing ID only the password
	 * is replaced, and in both cases the account becomes active. A null or empty ID changes
	 * nothing.
	 */
	public final void addAccount(String account, String password) {

		DebugLog.getCallerInfo();
		DebugLog.endLog();

		if (account != null && account.length() > 0) {
			if (!this.accounts.containsKey(account)) {
				UserAccount user = new UserAccount(this.context, account,
						password);
				accounts.put(account, user);
			} else {
				((UserAccount) this.accounts.get(account))
						.setPassword(password);
			}
			this.activeUserId = account;
		}
	}

	public final void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public final void saveAccounts() {
		DebugLog.getCallerInfo();
		DebugLog.endLog();

		JSONObject json = new JSONObject();
		try {
			if (this.activeUserId != null && this.activeUserId.length() > 0) {
				json.put("activeuserIDKey", activeUserId);
			}

			if (this.token != null && this.token.length() > 0) {
				json.put("usertokenKey", token);
			}

			// Accounts whose toJson returns null, such as ones never enabled, are left out. If
			// none remain, usersKey is omitted.
			if (this.accounts != null && !accounts.isEmpty()) {
				JSONArray userjson = new JSONArray();

				Iterator itor = this.accounts.entrySet().iterator();
				while (itor.hasNext()) {
					Map.Entry entry = (Map.Entry) itor.next();
					UserAccount user = (UserAccount) entry.getValue();
					JSONObject curobj = user.toJson();
					if (curobj != null) {
						userjson.put(curobj);
					}
				}

				if (userjson.length() > 0) {
					json.put("usersKey", userjson);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The save still happens after a JSONException, so any keys put before the failure are
		// written.
		DataStorage.saveData(this.context, json);

		DebugLog.getCallerInfo();
		DebugLog.endLog();

	}

	public final UserAccount getActiveAccount() {
		// Returns null when no user is active or when the active ID has no entry in the map.
		if (activeUserId != null && accounts.containsKey(activeUserId)) {
			UserAccount user = (UserAccount) this.accounts.get(activeUserId);
			return user;
		} else {
			return null;
		}
	}

	// Drops every account kept in memory (logout)
	public final void resetAccounts() {
		this.accounts.clear();
	}

	// Empties the saved account file (logout)
	public final void clearStoredAccounts(Context context) {
		DataStorage.saveData(context, new JSONObject());
	}

	public final void clearActiveUser() {
		this.activeUserId = "";
	}

	/**
	 * @return the token
	 */
	public final String getToken() {
		return token;
	}

	/**
	 * @return the pushToken
	 */
	public final String getPushToken() {
		return pushToken;
	}

}
