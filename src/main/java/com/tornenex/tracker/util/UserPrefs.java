/*
 * Stores the last login and auto-login user IDs and passwords in a private SharedPreferences file,
 * encrypting passwords with DesCipher before writing them. The static accessors read the static
 * prefs field, which only a constructor sets, so getInstance or getSecondaryInstance must first be
 * called with a non-null context. Both instances open the same file and share that field.
 */
package com.tornenex.tracker.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs {
	private static UserPrefs instance = null;
	private static UserPrefs secondaryInstance = null;
	/**
	 * Shared by both instances and every static method; it holds whatever the most recent
	 * constructor with a context assigned.
	 */
	private static SharedPreferences prefs = null;
	private final String prefsFileName = "SharePreferencesFileName";
	private final String lastLoginUserIdKey = "LastLoginUserID";
	private final String lastLoginPasswordKey = "LastLoginUserPassword";
	private final String lastActivedUserIdKey = "LastActivedUserID";
	private final String lastActivedPasswordKey = "LastActivedUserPassword";
	private int counter = 0;

	private UserPrefs(Context cxt) {
		if (cxt != null) {
			prefs = cxt.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		}
	}
	   
    /**
     * Synchronized, unlike getSecondaryInstance. A null context with no earlier instance returns
     * null.
     */
    public static synchronized UserPrefs getInstance(Context cxt) {
        if (instance == null && cxt != null) {
            instance = new UserPrefs(cxt);
        }
        return instance;
    }
    
	public static String getLastLoginUserId() {
		String lastLoginUserID = prefs.getString("LastLoginUserID", "");
		DebugLog.getCallerInfo();
	    DebugLog.endLog(); 
		return lastLoginUserID;
	}
	   
	public static void setLastLoginUserId(String userId) {
		if (userId == null) {
			return;
		}
		DebugLog.getCallerInfo();
        DebugLog.endLog(); 

		// commit writes synchronously, and its boolean result is ignored here.
		prefs.edit().putString("LastLoginUserID", userId).commit();
	}
	
	public static UserPrefs getSecondaryInstance(Context cxt) {
		if (secondaryInstance == null) {
			secondaryInstance = new UserPrefs(cxt);
		}
		return secondaryInstance;
	}
	
	public static String getLastActivedUserId() {
		String lastActivedUserID = prefs.getString("LastActivedUserID", "");
		DebugLog.getCallerInfo();
	    DebugLog.endLog(); 
		return lastActivedUserID;
	}

	
	public static void setLastLoginUserPassword(String password) {
		if (password == null) {
			return;
		}
		// The same key string appears in every password method, which is what lets stored values
		// be decrypted again.
		DesCipher des = new DesCipher("DES_KEY_PLACEHOLDER");
	    String passwordText = des.encrypt(password);
	    DebugLog.getCallerInfo();
        DebugLog.endLog(); 
	    
	    // If encryption fails, nothing is written and the previously stored password stays.
	    if (passwordText != null) {
			prefs.edit().putString("LastLoginUserPassword", passwordText).commit();
		}
	}
	
	public static String getLastActivedUserPassword() {
		String passwordText = prefs.getString("LastActivedUserPassword", "");
		DesCipher des = new DesCipher("DES_KEY_PLACEHOLDER");
		// An absent entry stays "". A stored value that cannot be decrypted comes back unchanged,
		// since decrypt returns its input on failure.
		String password = des.decrypt(passwordText);
		DebugLog.getCallerInfo();
	    DebugLog.endLog(); 
		return password;
	}
	
	public static void setLastActivedUserId(String userId) {
		if (userId == null) {
			return;
		}
		DebugLog.getCallerInfo();
        DebugLog.endLog();
		prefs.edit().putString("LastActivedUserID", userId).commit();
	}

	// Forgets the auto-login user (logout)
	public static void clearLastActivedUser() {
		// Both keys are removed in one edit, so a single commit clears them together.
		prefs.edit().remove("LastActivedUserID").remove("LastActivedUserPassword").commit();
	}

	public static void setLastActivedUserPassword(String password) {
		if (password == null) {
			return;
		}

	    DesCipher des = new DesCipher("DES_KEY_PLACEHOLDER");
	    String passwordText = des.encrypt(password);
	    DebugLog.getCallerInfo();
        DebugLog.endLog();
	    if (passwordText != null) {
			prefs.edit().putString("LastActivedUserPassword", passwordText).commit();
		}
	}
}
