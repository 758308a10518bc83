/*
 * Holds one tracked device's profile: identity, role, passcodes, body and step settings, status
 * readings, position, and the buddy's own phone book, geofences and list cache. loadFromJson and
 * toJson map the scalar fields to and from keys of the same names, and pass the nested masters and
 * fences objects their own sub-objects. Both constructors run initDefaults, which creates the
 * masters, fences, family list and cache, so these start out non-null. A buddy becomes configured
 * once loadFromJson or update leaves it valid, and only initDefaults or markUnconfigured clear
 * that flag.
 */
package com.tornenex.tracker.session;

import android.content.Context;

import com.tornenex.tracker.R;
import com.tornenex.tracker.app.AppUtils;
import com.tornenex.tracker.geofence.Waypoint;
import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Buddy {
	private Context context;
	/**
	 * Set true by loadFromJson or update when isValid passes; neither of them sets it back to
	 * false, so a buddy that was once valid stays configured after a later invalid update.
	 */
	private boolean configured;
	/**
	 * Slot number: isValid accepts 1 to 6, and the 0 given by the one-argument constructor keeps
	 * the buddy invalid until loadFromJson supplies a slot.
	 */
	private int index;
	private String imei;
	private String nickname = "";
	private String phoneNumber;
	private boolean visible;
	private BuddyRole role;
	/**
	 * Kept beside role because fromIndex returns null for numbers outside 1 to 6, and the raw
	 * number is then the only record of what was stored.
	 */
	private int roleIndex;
	private boolean admin;
	private String passcode;
	private String adminPasscode;
	private int reportInterval;
	private int signal;
	private int voltage;
	private boolean enabled;
	/**
	 * Lists keyed by string, filled by putCachedList and read by getCachedList; initDefaults
	 * replaces the map rather than clearing it.
	 */
	private Map cache;
	private PhoneBook masters;
	private ArrayList locations;
	private Waypoint device;
	private ArrayList familyMembers;
	private GeoFenceManager fences;
	private double latitude;
	private double longitude;
	private int sex;
	private String birthday;
	private int height;
	private int weight;
	private int stepTarget = 1000;
	private String avatar;
	private int push;
	private TripRecord tripRecord;

	public Buddy(Context context) {
		this.context = context;
		this.index = 0;
		// context must be assigned before this call, because initDefaults builds the PhoneBook and
		// GeoFenceManager from it.
		initDefaults();
	}

	public Buddy(Context context, int index) {
		this.context = context;
		this.index = index;
		initDefaults();
	}

	public final int getStepTarget() {
		return this.stepTarget;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final ArrayList getLocations() {
		return this.locations;
	}

	/**
	 * Returns null for a null or empty key, for a key never stored, and for a key stored with a
	 * null list; only the empty-key case is logged.
	 */
	public final ArrayList getCachedList(String key) {
		ArrayList list = null;
		if ((key != null) && (key.length() > 0)) {
			if ((this.cache != null) && (this.cache.containsKey(key))) {
				list = (ArrayList) this.cache.get(key);
			}
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		return list;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Does nothing for a null or empty object. Each scalar field is assigned from its key through
	 * CommonUtils without a presence check, so an absent key does not keep the previous value;
	 * only the avatar is kept when the stored one is empty. Masters and fences are loaded into the
	 * existing objects, not replaced.
	 */
	public final void loadFromJson(Context context,
			JSONObject json) {
		if ((json != null) && (json.length() > 0)) {
			this.index = CommonUtils.optInt(json, "buddyIndexKey");
			this.imei = CommonUtils.optString(json, "buddyImeiKey");
			this.nickname = CommonUtils.optString(json,
					"buddyNicknameKey");
			this.roleIndex = CommonUtils.optInt(json,
					"buddyRoleIndexKey");
			// For a stored index such as 0 or 7, role becomes null while roleIndex still holds
			// that number.
			this.role = BuddyRole.fromIndex(this.roleIndex);
			this.passcode = CommonUtils.optString(json,
					"buddyPasscodeKey");
			this.admin = CommonUtils.optBoolean(json,
					"buddyIsAdminKey");
			this.adminPasscode = CommonUtils.optString(json,
					"buddyAdminPasscodeKey");
			this.phoneNumber = CommonUtils.optString(json,
					"buddyPhoneNumberKey");
			this.reportInterval = CommonUtils.optInt(json,
					"buddyReportIntervalKey");
			this.signal = CommonUtils
					.optInt(json, "buddySignalKey");
			this.voltage = CommonUtils.optInt(json,
					"buddyVoltageKey");
			this.sex = CommonUtils.optInt(json, "buddySexKey");
			this.height = CommonUtils.optInt(json, "buddyHeightKey");
			this.weight = CommonUtils.optInt(json, "buddyWeightKey");
			this.stepTarget = CommonUtils.optInt(json,
					"buddyStepTargetValueKey");
			this.birthday = CommonUtils
					.optString(json, "buddyBirthDay");
			this.push = CommonUtils.optInt(json, "buddyPush");
			String avatar = CommonUtils.optString(json,
					"buddyAvatarKey");
			if ((avatar != null) && (avatar.length() > 0)) {
				this.avatar = avatar;
			}
			JSONObject nested = CommonUtils.optJSONObject(
					json, "buddyMastersKey");
			if ((nested != null) && (nested.length() > 0)) {
				// masters is only ever assigned in initDefaults, so this call has an object to
				// load into.
				this.masters.loadFromJson(nested);
			}
			nested = CommonUtils.optJSONObject(json,
					"buddyFencesKey");
			if ((nested != null) && (nested.length() > 0)) {
				// The context passed in, not the stored one, is handed to the fence manager.
				this.fences.loadFromJson(context, nested);
			}
			nested = CommonUtils.optJSONObject(json,
					"buddyWaypointsKey");
			if (nested != null) {
				nested.length();
			}
			// Validity is judged only after both index and IMEI have been read from the object.
			if (isValid())
				this.configured = true;
		}

	}

	public final void setRole(BuddyRole role) {
		this.role = role;
	}

	public final void setLocations(ArrayList locations) {
		this.locations = locations;
	}

	public final void setTripRecord(TripRecord tripRecord) {
		this.tripRecord = tripRecord;
	}

	public final void setDevice(Waypoint device) {
		this.device = device;
		// the last position is also the buddy's coordinates (a new fence starts there)
		if (device != null) {
			this.latitude = device.getAdjLat();
			this.longitude = device.getAdjLng();
		}
	}

	public final void setFences(GeoFenceManager fences) {
		this.fences = fences;
	}

	/**
	 * Identity, role, admin flag and phone number are replaced outright, even with null or empty
	 * values. Index is not touched, so validity still depends on the slot set earlier.
	 */
	public final void update(String imei, String nickname,
			int roleIndex, String passcode, boolean admin,
			String adminPasscode, String phoneNumber) {
		DebugLog.getCallerInfo();
		DebugLog.endLog();
		this.imei = imei;
		this.nickname = nickname;
		this.role = BuddyRole.fromIndex(roleIndex);
		this.roleIndex = roleIndex;
		this.admin = admin;
		this.phoneNumber = phoneNumber;
		// Empty passcodes leave the stored ones untouched
		if ((passcode != null) && (passcode.length() > 0)) {
			this.passcode = passcode;
		}
		if ((adminPasscode != null) && (adminPasscode.length() > 0)) {
			this.adminPasscode = adminPasscode;
		}
		if (isValid())
			this.configured = true;
	}

	/**
	 * Any list already under the key is replaced. A null or empty key is accepted here, but
	 * getCachedList never returns a list for it.
	 */
	public final void putCachedList(String key,
			ArrayList list) {
		if (this.cache.containsKey(key))
			this.cache.remove(key);
		this.cache.put(key, list);
	}

	public final void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public final TripRecord getTripRecord() {
		return this.tripRecord;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Saves all accounts straight away, as setAvatar and setStepTarget also do; the other setters
	 * here only change the field.
	 */
	public final void setBirthday(String birthday) {
		this.birthday = birthday;
		AccountManager.getInstance().saveAccounts();
	}

	public final void setFamilyMembers(ArrayList familyMembers) {
		this.familyMembers = familyMembers;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Resets the profile and replaces masters, fences, family members and cache with fresh objects, so
	 * references handed out earlier no longer reach this buddy. Index, enabled, push, locations,
	 * device and trip record keep their values.
	 */
	public final void initDefaults() {
		this.imei = "";
		this.nickname = "";
		this.role = BuddyRole.FATHER;
		// 1 is FATHER's own index, so role and roleIndex agree after a reset.
		this.roleIndex = 1;
		this.birthday = "";
		this.passcode = "";
		this.admin = false;
		this.adminPasscode = "";
		this.phoneNumber = "";
		this.visible = true;
		this.configured = false;
		this.sex = 0;
		this.height = 60;
		this.weight = 20;
		this.stepTarget = 1000;
		this.avatar = null;
		this.signal = 0;
		this.voltage = 0;
		this.reportInterval = 0;
		this.masters = new PhoneBook(this.context);
		this.fences = new GeoFenceManager(this.context);
		this.familyMembers = new ArrayList();
		this.latitude = 0.0D;
		this.longitude = 0.0D;
		this.cache = new HashMap();
	}

	public final void setSex(int sex) {
		this.sex = sex;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns an empty object when index is 0 or below or the IMEI is null or empty; unlike
	 * isValid, it does not reject slots above 6. The passcodes are read by loadFromJson but not
	 * written here, and neither are visibility, coordinates, device, locations, family members or
	 * the cache.
	 */
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		if ((this.index > 0) && (this.imei != null)
				&& (this.imei.length() > 0))
			try {
				json.put("buddyIndexKey", this.index);
				json.put("buddyImeiKey", this.imei);
				json.put("buddyNicknameKey", this.nickname);
				json.put("buddyPhoneNumberKey", this.phoneNumber);
				// The role's own index is written; roleIndex when there is no role.
				json.put("buddyRoleIndexKey", this.role != null ? this.role.getIndex() : this.roleIndex);
				json.put("buddyIsAdminKey", this.admin);
				json.put("buddyReportIntervalKey",
						this.reportInterval);
				json.put("buddySignalKey", this.signal);
				json.put("buddyVoltageKey", this.voltage);
				json.put("buddySexKey", this.sex);
				json.put("buddyWeightKey", this.weight);
				json.put("buddyHeightKey", this.height);
				json.put("buddyStepTargetValueKey", this.stepTarget);
				json.put("buddyBirthDay", this.birthday);
				json.put("buddyPush", this.push);
				// Omitted when null; loadFromJson on the result then keeps whatever avatar the
				// buddy already has.
				if (this.avatar != null)
					json.put("buddyAvatarKey", this.avatar);
				if (this.masters != null)
					json.put("buddyMastersKey",
							this.masters.toJson());
				if (this.fences != null)
					json.put("buddyFencesKey", this.fences.toJson());
			} catch (JSONException e) {
				// On a JSON error, the keys put so far stay in the returned object.
				e.printStackTrace();
			}
		return json;
	}

	public final void setReportInterval(int reportInterval) {
		this.reportInterval = reportInterval;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
		AccountManager.getInstance().saveAccounts();
	}

	public final void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	// A buddy is usable when it occupies one of the six slots and has an IMEI
	public final boolean isValid() {
		return (this.index > 0) && (this.index <= 6) && (this.imei != null)
				&& (this.imei.length() > 0);
	}

	public final ArrayList getFamilyMembers() {
		return this.familyMembers;
	}

	public final void setStepTarget(int stepTarget) {
		this.stepTarget = stepTarget;
		AccountManager.getInstance().saveAccounts();
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void setPush(int push) {
		this.push = push;
	}

	public final int getWeight() {
		return this.weight;
	}

	public final int getSex() {
		return this.sex;
	}

	public final String getBirthday() {
		return this.birthday;
	}

	public final int getIndex() {
		return this.index;
	}

	public final String getImei() {
		return this.imei;
	}

	/**
	 * Falls back to the localized R.string.baby text when the nickname is null or empty.
	 */
	public final String getDisplayName() {
		if ((this.nickname != null) && (this.nickname.length() > 0)) {
			return this.nickname;
		}
		return AppUtils.getStringSafe(this.context, R.string.baby);
	}

	public final BuddyRole getRole() {
		return this.role;
	}

	public final boolean isAdmin() {
		return this.admin;
	}

	public final String getAvatar() {
		return this.avatar;
	}

	public final int getReportInterval() {
		return this.reportInterval;
	}

	public final PhoneBook getMasters() {
		return this.masters;
	}

	public final double getLatitude() {
		return this.latitude;
	}

	public final double getLongitude() {
		return this.longitude;
	}

	public final String getPhoneNumber() {
		return this.phoneNumber;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final int getRoleIndex() {
		return this.roleIndex;
	}

	public final Waypoint getDevice() {
		return this.device;
	}

	public final GeoFenceManager getFences() {
		return this.fences;
	}

	public final boolean isConfigured() {
		return this.configured;
	}

	/**
	 * Clears only the flag; the profile data is left as it is.
	 */
	public final void markUnconfigured() {
		this.configured = false;
	}
}
