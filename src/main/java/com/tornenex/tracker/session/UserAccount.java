/*
 * Holds one user's profile and six buddy slots, kept in a map keyed by the slot number as a
 * string, "1" to "6". initialize creates all six slots up front, and later calls reset or refill
 * them in place. Server replies reach the slots through updateFromJson, which runs
 * loadBuddySummaries before loadBuddyDetails. loadFromJson and toJson move the account to and from
 * local storage for AccountManager. Only an enabled account is serialized: loadFromJson and enable
 * set that flag, and onRegistered enables the account before asking AccountManager to save.
 */
package com.tornenex.tracker.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;
import com.tornenex.tracker.util.UserPrefs;

public final class UserAccount {

	private Context context = null;

	private String userId;

	private String nickname;

	private String password;

	private Bitmap avatar;

	private int activeBuddyIndex;

	/**
	 * Keys are slot numbers as strings, and every lookup in this class converts the index with
	 * String.valueOf.
	 */
	private Map buddies;

	/**
	 * False for a new account, so toJson returns null until enable or loadFromJson sets it.
	 */
	private boolean enabled = false;

	public UserAccount(Context context) {
		// Assigned before initialize runs, so the six Buddy objects it creates receive this
		// context.
		this.context = context;
		initialize();
	}

	public UserAccount(Context context, String userid, String password) {
		this.context = context;
		initialize();
		this.userId = userid;
		this.password = password;
	}

	private void initialize() {
		userId = "";
		nickname = "";
		password = "";
		avatar = null;
		activeBuddyIndex = 0;
		buddies = new HashMap();

		int index;
		for (index = 1; index <= 6; ++index) {
			buddies.put(String.valueOf(index), new Buddy(this.context, index));
		}
	}

	/**
	 * Keeps the current slot when it holds a valid buddy. Otherwise it scans every slot and ends
	 * on the highest valid one. For example, with slots 2 and 5 valid and slot 3 active but
	 * invalid, slot 5 becomes active. With no valid slot, activeBuddyIndex ends at 0.
	 */
	public final Buddy chooseActiveBuddy() {
		Buddy buddy = null;
		int index;
		if (activeBuddyIndex > 0 && activeBuddyIndex <= 6) {
			buddy = (Buddy) this.buddies.get(String.valueOf(this.activeBuddyIndex));
		}

		if (buddy == null || !buddy.isValid()) {
			activeBuddyIndex = 0;
			// the last valid buddy becomes the active one
			for (index = 1; index <= 6; ++index) {
				String key = String.valueOf(index);
				Buddy curBuddy = (Buddy) buddies.get(key);
				if (curBuddy != null && curBuddy.isValid()) {
					buddy = curBuddy;
					activeBuddyIndex = curBuddy.getIndex();
				}
			}
		}

		return buddy;
	}

	/**
	 * Returns null for any index outside 1 to 6, which lets updateBuddy skip unknown slots.
	 */
	public final Buddy getBuddy(int index) {
		Buddy buddy = null;
		if (index > 0 && index <= 6) {
			String key = String.valueOf(index);
			buddy = (Buddy) this.buddies.get(key);
		}

		return buddy;
	}

	/**
	 * Only valid buddies are compared, matching on the IMEI with case ignored.
	 */
	public final Buddy findBuddyByImei(String imei) {
		int index;
		String key;
		Buddy buddy;

		for (index = 1; index <= 6; ++index) {
			key = String.valueOf(index);
			buddy = (Buddy) this.buddies.get(key);
			if (buddy != null && buddy.isValid()) {
				String buddyImei = buddy.getImei();
				// A null imei never matches, so the method then returns null.
				if (buddyImei.equalsIgnoreCase(imei)) {
					return buddy;
				}
			}
		}

		return null;
	}

	/**
	 * The password is never written; AccountManager.loadAccounts restores it only for the active
	 * user. An empty userId also yields null.
	 */
	public final JSONObject toJson() {
		JSONObject json = null;

		// Accounts that are not enabled are not saved
		if (!this.enabled) {
			return null;
		}

		json = new JSONObject();
		try {
			if (userId != null && userId.length() > 0) {
				json.put("userIDKey", userId);

				if (nickname != null) {
					json.put("userNicknameKey", nickname);
				}

				if (avatar != null) {
					String picture = CommonUtils.encodeBitmap(avatar);
					json.put("userAvatarKey", picture);
				}

				json.put("activeBuddyIndexKey", activeBuddyIndex);

				if (buddies != null && !buddies.isEmpty()) {

					JSONArray buddylist = new JSONArray();
					// HashMap iteration does not follow slot order, so the saved array may list
					// buddies in any order. loadFromJson places each one by its own index.
					Iterator itor = this.buddies.entrySet().iterator();
					while (itor.hasNext()) {
						Map.Entry entry = (Map.Entry) itor.next();
						Buddy buddy = (Buddy) entry.getValue();
						JSONObject buddyObj = buddy.toJson();
						if (buddyObj != null) {
							buddylist.put(buddyObj);
						}
					}
					json.put("buddiesKey", buddylist);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public final void loadFromJson(Context context, JSONObject json) {
		if (json != null && json.length() > 0) {

			// Marks a loaded account as enabled so that a later save writes it back.
			this.enabled = true;
			
			this.userId = CommonUtils.optString(json, "userIDKey");

			this.activeBuddyIndex = CommonUtils.optInt(json,
					"activeBuddyIndexKey");

			this.nickname = CommonUtils.optString(json, "userNicknameKey");

			String picture = CommonUtils.optString(json, "userAvatarKey");
			if (picture != null && picture.length() > 0) {
				this.avatar = CommonUtils.decodeBitmap(picture);
			}

			JSONArray buddylist = CommonUtils.optJSONArray(json, "buddiesKey");
			if (buddylist != null && buddylist.length() > 0) {
				int count = buddylist.length();
				for (int i = 0; i < count; ++i) {
					JSONObject buddyObj = null;
					try {
						buddyObj = buddylist.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (buddyObj != null && buddyObj.length() > 0) {
						Buddy buddy = new Buddy(this.context);
						buddy.loadFromJson(context, buddyObj);
						// Each stored buddy replaces the slot named by its own index, so slots
						// absent from the array keep their initialize defaults.
						this.buddies.put(String.valueOf(buddy.getIndex()), buddy);

						DebugLog.getCallerInfo();
						DebugLog.endLog();
					} else {
						DebugLog.getCallerInfo();
						DebugLog.endLog();
					}
				}
			}
		}
	}

	/**
	 * Walks slots 1 to 6 and fills only those that have an IF<i> object. The D, R, A, N and P
	 * values come from the top-level json, while body and fence values come from IF<i>. getString
	 * and getInt throw on a missing key, and the catch covers one slot, so that slot's later
	 * fields are skipped but the next slot is still read.
	 */
	public final void loadBuddyDetails(JSONObject json) {

		if (json != null) {

			for (int i = 1; i < 7; i++) {
				try {
					JSONObject ifjson = CommonUtils.optJSONObject(json, "IF"
							+ i);
					if (ifjson != null) {
						// Fetched without a null check; updateFromJson runs loadBuddySummaries
						// first, which puts a buddy in all six slots.
						Buddy buddy = (Buddy) this.buddies.get(String.valueOf(i));

						String imei = json.getString("D" + i);
						buddy.setImei(imei);

						int role = json.getInt("R" + i);
						buddy.setRole(BuddyRole.fromIndex(role));

						int isadmin = json.getInt("A" + i);
						buddy.setAdmin(isadmin == 1);

						String nickname = json.getString("N" + i);
						// The nickname arrives Base64-encoded and is turned into text with the
						// platform default charset.
						byte[] nameArr = Base64.decode(nickname, Base64.DEFAULT);
						nickname = new String(nameArr);
						buddy.setNickname(nickname);

						String phonenumber = json.getString("P" + i);
						buddy.setPhoneNumber(phonenumber);

						int height = ifjson.getInt("SH");
						buddy.setHeight(height);

						int weight = ifjson.getInt("SW");
						buddy.setWeight(weight);

						int sex = ifjson.getInt("SS");
						buddy.setSex(sex);

						int ble_low = ifjson.getInt("I");
						buddy.setVoltage(ble_low);

						int alarm = ifjson.getInt("PK");
						// A PK of 0 means enabled and any other value disabled; an NTF of 0 makes
						// the buddy not visible.
						buddy.setEnabled(alarm == 0);

						int state = ifjson.getInt("NTF");
						buddy.setVisible(state != 0);

						GeoFenceManager fences = buddy.getFences();
						if (fences == null) {
							fences = new GeoFenceManager(context);
						}

						// Each buddy has two fences, read from keys ending in 1 and 2, such as FA1
						// and FA2.
						for (int index = 1; index <= 2; ++index) {
							GeoFence fence = fences.getFence(index);

							String latitude = String.valueOf(ifjson
									.getDouble("FA" + index));
							if (!"".equals(latitude)) {
								// Fence latitude and longitude are sent multiplied by 1E6, so
								// 31230000 becomes 31.23.
								double curlat = Double.valueOf(latitude) / 1E6;
								fence.setLatitude(curlat);

								double curlong = ifjson.getDouble("FN" + index) / 1E6;
								fence.setLongitude(curlong);

								int radius = ifjson.getInt("FR" + index);
								fence.setRadius(radius);

								String validtime = ifjson.getString("FT"
										+ index);
								fence.setInterval(validtime);

								int inout = ifjson.getInt("FIN" + index);
								fence.setInOut(inout);

								int name = ifjson.getInt("FNA" + index);
								fence.setNameIndex(name);
							}
						}

						buddy.setFences(fences);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void setActiveBuddyIndex(int activeBuddyIndex) {
		this.activeBuddyIndex = activeBuddyIndex;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Every slot from 1 to 6 is rewritten, not only those present in the reply. A slot without a
	 * D<i> value is updated with an empty IMEI and a default role, name, number and admin flag.
	 * Passcodes are always passed empty. The active slot is then chosen again, since the previous
	 * one may have been cleared.
	 */
	public final void loadBuddySummaries(JSONObject json) {

		if (json == null || json.length() <= 0) {
			return;
		}

		for (int i = 1; i <= 6; ++i) {

			String imei = "";
			int role = 0;
			String passcode = "";
			String nickname = "";
			String phoneNumber = "";
			boolean admin = false;
			String adminPasscode = "";

			String imeikey = "D" + i;
			String rolekey = "R" + i;
			String adminkey = "A" + i;
			String namekey = "N" + i;
			String numkey = "P" + i;

			imei = CommonUtils.optString(json, imeikey);

			if (imei != null && imei.length() > 0) {

				role = CommonUtils.optInt(json, rolekey);

				nickname = CommonUtils.optString(json, namekey);
				nickname = new String(Base64.decode(nickname,
						Base64.DEFAULT));

				phoneNumber = CommonUtils.optString(json, numkey);

				// Any A value above 0 counts as admin.
				admin = CommonUtils.optInt(json, adminkey) > 0;
			}

			DebugLog.getCallerInfo();
			DebugLog.endLog();

			Buddy buddy = getBuddy(i);
			if (buddy == null) {
				buddy = new Buddy(context, i);
			}
			buddy.update(imei, nickname, role, passcode, admin,
					adminPasscode, phoneNumber);
			buddies.put(String.valueOf(i), buddy);
		}

		this.chooseActiveBuddy();
	}

	public final boolean hasUserId() {
		return userId != null && userId.length() > 0;
	}

	public final Buddy getActiveBuddy() {
		return getBuddy(this.activeBuddyIndex);
	}

	/**
	 * Applies one slot from the keys C, sn, R, A and ph, with an empty nickname and empty
	 * passcodes. The active index is set to C whether or not getBuddy found a slot, so C=3 makes
	 * slot 3 active.
	 */
	public final void updateBuddy(JSONObject json) {
		if (json != null && json.length() > 0) {
			int index = 0;
			String imei = "";
			int role = 0;
			String passcode = "";
			String adminPasscode = "";
			boolean admin = false;
			String phoneNumber = "";

			index = CommonUtils.optInt(json, "C");
			imei = CommonUtils.optString(json, "sn");
			role = CommonUtils.optInt(json, "R");
			if (CommonUtils.optInt(json, "A") > 0) {
				admin = true;
			} else {
				admin = false;
			}

			phoneNumber = CommonUtils.optString(json, "ph");
			DebugLog.getCallerInfo();
			DebugLog.endLog();

			Buddy buddy = getBuddy(index);
			if (buddy != null) {
				buddy.update(imei, "", role, passcode, admin, adminPasscode,
						phoneNumber);
			}
			activeBuddyIndex = index;
		}
	}

	/**
	 * Resets slot C to its defaults in place. A new active slot is chosen only when the removed
	 * slot was the active one.
	 */
	public final void removeBuddy(JSONObject json) {
		if (json != null && json.length() > 0) {
			int index = 0;

			index = CommonUtils.optInt(json, "C");

			DebugLog.getCallerInfo();
			DebugLog.endLog();

			Buddy buddy = getBuddy(index);
			buddy.initDefaults();

			if (index == activeBuddyIndex) {
				chooseActiveBuddy();
			}
		}
	}

	public final boolean hasBuddies() {
		int index;
		for (index = 1; index <= 6; ++index) {
			String key = String.valueOf(index);
			Buddy buddy = (Buddy) buddies.get(key);
			if (buddy != null && buddy.isValid()) {
				return true;
			}
		}

		return false;
	}

	public final boolean hasAdminBuddy() {
		int index;
		for (index = 1; index <= 6; ++index) {
			String key = String.valueOf(index);
			Buddy buddy = (Buddy) buddies.get(key);

			// Besides being valid, the buddy must also be an admin.
			if (buddy != null && buddy.isValid() && buddy.isAdmin()) {
				return true;
			}
		}

		return false;
	}

	// Returns the index of the first slot whose buddy is not valid, or 0
	public final int findFirstFreeIndex() {
		int index = 0;
		for (int i = 1; i <= 6; ++i) {
			String key = String.valueOf(i);
			Buddy buddy = (Buddy) buddies.get(key);
			if (buddy != null && !buddy.isValid()) {
				index = buddy.getIndex();
				break;
			}
		}

		DebugLog.getCallerInfo();
		DebugLog.endLog();
		return index;
	}

	/**
	 * Returns the valid buddies in slot order, from 1 to 6.
	 */
	public final ArrayList getValidBuddies() {
		ArrayList infoList = new ArrayList();
		for (int i = 1; i <= 6; i++) {
			Buddy buddy = (Buddy) this.buddies.get(String.valueOf(i));
			if (buddy != null && buddy.isValid()) {
				infoList.add(buddy);
			}
		}
		return infoList;
	}

	/**
	 * @return the userId
	 */
	public final String getUserId() {
		return userId;
	}

	/**
	 * @return the password
	 */
	public final String getPassword() {
		return password;
	}

	/**
	 * @return the activeBuddyIndex
	 */
	public final int getActiveBuddyIndex() {
		return activeBuddyIndex;
	}

	/**
	 * @return the buddies
	 */
	public final Map getBuddies() {
		// Returns the live map, so changes made by callers affect this account.
		return buddies;
	}

	public final void enable() {
		this.enabled = true;
	}

	// Applies a login reply: the buddy slots and their details
	public final void updateFromJson(JSONObject json) {
		// Summaries set the IMEIs and pick the active slot before the details fill in body data
		// and fences.
		loadBuddySummaries(json);
		loadBuddyDetails(json);
	}

	/**
	 * The server accepted this account (register or login): it is saved, and its number and
	 * password become the ones the next start logs in with.
	 */
	public final void onRegistered() {
		// enable runs first because saveAccounts writes this account only when toJson returns
		// non-null, and only if the account is in AccountManager's map.
		enable();
		AccountManager.getInstance().saveAccounts();
		UserPrefs.getInstance(context);
		UserPrefs.setLastLoginUserId(userId);
		UserPrefs.setLastLoginUserPassword(password);
		UserPrefs.setLastActivedUserId(userId);
		UserPrefs.setLastActivedUserPassword(password);
	}

}
