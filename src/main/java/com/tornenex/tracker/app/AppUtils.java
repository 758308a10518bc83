/*
 * Static helpers shared across the app: reading the server's error array "e" and mapping its first
 * code to localized text, lazily built caches for error texts and password-protector choices, and
 * a per-device session string kept in a map keyed by the active buddy's IMEI. The session helpers
 * look up the logged-in user through AccountManager on every call, so their results follow
 * whichever account and buddy are active at that moment. The caches are static and built once from
 * the Context of the first caller, and clearCache and clearSessionValues reset them.
 */
package com.tornenex.tracker.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import com.tornenex.tracker.R;
import com.tornenex.tracker.datamanager.RsaUtil;
import com.tornenex.tracker.model.StatusEntry;
import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.session.Buddy;
import com.tornenex.tracker.session.UserAccount;
import com.tornenex.tracker.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public final class AppUtils
    {

        /**
         * Reset to null by clearCache.
         */
        public static List pendingList = null;
    	/**
    	 * Filled on the first call to getPasswordProtectorList and dropped by clearCache, so the
    	 * next call rebuilds it from current resources.
    	 */
    	public static List passwordProtectorItems = null;
    	/**
    	 * Stored as the text for error code 236 when errorMessages is first built; assigning it
    	 * after that has no effect on the built map.
    	 */
    	public static String tokenErrorMessage="236";

        /**
         * Maps Integer error codes 228 to 255 to display text; it is built once in
         * getErrorMessage, so the Context and language of that first call stay in use as long as
         * this map is kept.
         */
        public static Map errorMessages;
        /**
         * Maps a buddy IMEI to that device's session string; it is null until the first
         * setSessionValue and again after clearSessionValues.
         */
        public static Map sessionValues;
        
	    /**
	     * Returns the first entry of the "e" array as an int, or 0 when the response is null, has
	     * no "e", the array is empty, or parsing fails, so 0 means no error code; for example
	     * {"e":[236]} gives 236 and {} gives 0.
	     */
	    public static int getErrorCode(JSONObject response)
	    {
	    	int errorCode = 0;
	        if(response != null && response.has("e")) {
	            try {
	                JSONArray jsonArray = response.getJSONArray("e");
	                if(jsonArray != null && jsonArray.length() > 0) {
	                	
	                	errorCode = jsonArray.getInt(0);
	                	
	            		DebugLog.getCallerInfo();
	            		DebugLog.endLog();
	                		                	
	                } else {
	                	
	            		DebugLog.getCallerInfo();
	            		DebugLog.endLog();
	                	
	                }	        	
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	        }	    	
	    	
	    	return errorCode;
	    }
	    
	    /**
	     * A null Context yields an empty string, which getErrorMessage later treats as a missing
	     * message.
	     */
	    public static String getStringSafe(Context activity, int resid) {
		    if(activity == null) {
		    	return "";
		    }
		    
		    return activity.getResources().getString(resid);
	    }
	    
	    /**
	     * Splits the input on commas, passes each piece to RsaUtil.decrypt and joins the results
	     * in order with no separator, so "a,b" yields decrypt("a") followed by decrypt("b"); the
	     * input must be non-null.
	     */
	    public static String decodeResponse(String jsonString)
	    {
	        StringBuffer responseDecrypt = new StringBuffer(); 
	        String responseEn[] =  jsonString.split(",");
	        for(int i=0;i<responseEn.length;i++)
	        {
	            responseDecrypt.append(RsaUtil.decrypt(responseEn[i]));
	        }
			DebugLog.getCallerInfo();
			DebugLog.endLog();	        
	        return responseDecrypt.toString();
	    }
	    
	    /**
	     * Turns the first code in "e" into display text and, for some codes, also acts: 236 and
	     * 250 broadcast "tokenErrorAction", and 229 and 249 blank the active device's session
	     * value. It returns "" when there is no "e" key or parsing fails, "has no error code" for
	     * an empty array, and "ErrorCode: N" when the code has no non-empty message, so 300 gives
	     * "ErrorCode: 300". The response must be non-null, and the Context must be non-null for
	     * codes 236 and 250.
	     */
	    public static String getErrorMessage(JSONObject response, Context activity)
	    {
	        String errorMessage = "";
	        if(response.has("e")) 
	        {
		        try {
		            JSONArray jsonArray = response.getJSONArray("e");
		            if(jsonArray != null && jsonArray.length() > 0) 
		            {
		            	
		            	int errorCode = jsonArray.getInt(0);
		            	
		                // The map is built only once; if the first caller passed a null Context,
		                // every resource-backed entry is "" and falls back to the "ErrorCode: N"
		                // text for as long as this map is kept.
		                if(errorMessages == null) {
		                	errorMessages = new HashMap();
		                	
		                	errorMessages.put(228, getStringSafe(activity, R.string.error_sms_verification_code_prompt_string));
		                	errorMessages.put(229, getStringSafe(activity, R.string.error229));
		                	// Codes 230, 234 and 235 show only their own number as text.
		                	errorMessages.put(230, "230"); 
		                	errorMessages.put(231, getStringSafe(activity, R.string.error_delete_family_member_without_subscribe_prompt_string)); //删除用户列表时没有在用户列表中
		                	errorMessages.put(232, getStringSafe(activity, R.string.error_add_family_member_list_is_full_prompt_string));
		                	errorMessages.put(233, getStringSafe(activity, R.string.error_subscribe_same_role_prompt_string));
		                	errorMessages.put(234, "234");
		                	errorMessages.put(235, "235");
		                	errorMessages.put(236, tokenErrorMessage);		                	
		                	errorMessages.put(237, getStringSafe(activity, R.string.error_unregister_prompt_string));
		                	errorMessages.put(238, getStringSafe(activity, R.string.error238));
		                	errorMessages.put(239, getStringSafe(activity, R.string.error_user_password_prompt_string)); //用户名或密码错误
		                	errorMessages.put(240, getStringSafe(activity, R.string.error240));		
		                	errorMessages.put(241, getStringSafe(activity, R.string.error_request_sms_verification_code_prompt_string));
		                	errorMessages.put(242, getStringSafe(activity, R.string.error242));
		                	errorMessages.put(243, getStringSafe(activity, R.string.error243));
		                	errorMessages.put(244, getStringSafe(activity, R.string.error_has_register_prompt_string));
		                	errorMessages.put(245, getStringSafe(activity, R.string.error245));
		                	errorMessages.put(246, getStringSafe(activity, R.string.error246));
		                	errorMessages.put(247, getStringSafe(activity, R.string.error247));
		                	errorMessages.put(248, getStringSafe(activity, R.string.error248));	                	
		                	errorMessages.put(249, getStringSafe(activity, R.string.error_admin_password_or_password_protection_prompt_string));
		                	errorMessages.put(250, getStringSafe(activity, R.string.error250));
		                	errorMessages.put(251, getStringSafe(activity, R.string.error251));	
		                	errorMessages.put(252, getStringSafe(activity, R.string.error252));	                	
		                	errorMessages.put(253, getStringSafe(activity, R.string.error253));
		                	errorMessages.put(254, getStringSafe(activity, R.string.error254));
		                	errorMessages.put(255, getStringSafe(activity, R.string.error255));	                	
		                }
		                // send the corresponding broadcast
		                if(236 == errorCode || 250 == errorCode)
		                {
		                	activity.sendBroadcast(new Intent("tokenErrorAction"));
		                }
		                if(229 == errorCode || 249 == errorCode)
		                {
		                	// Writes "" for the active device only; other devices' entries and the
		                	// map itself stay in place.
		                	clearSessionValue();//此处应该清理sessionValues
		                }
		                // The int is boxed to Integer, which matches the Integer keys put above;
		                // an unknown code returns null.
		                String tempMessage = (String)errorMessages.get(errorCode);
		                if(tempMessage == null || "".equals(tempMessage)) {
		                	
		                		errorMessage = "ErrorCode: " + errorCode;
		                } else {
		                	
		                		errorMessage = tempMessage;
		                }
		                
		            } else {
		            	
		            		DebugLog.getCallerInfo();
		            		DebugLog.endLog();
		                	errorMessage = "has no error code";
		            }
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		}
	        }
	        
	        return errorMessage;
	    }
	    	    
	    /**
	     * Returns the six password-protector choices, ids 1 to 6 with resource texts. The list is
	     * built on first use, and every later call returns that same shared instance, so a caller
	     * that modifies it changes it for everyone.
	     */
	    public static List getPasswordProtectorList(Context activity) {
	    	if(passwordProtectorItems == null) {
	    		passwordProtectorItems = new ArrayList();
	    		passwordProtectorItems.add(new StatusEntry(1, getStringSafe(activity, R.string.password_protector_content_1_string)));
	    		passwordProtectorItems.add(new StatusEntry(2, getStringSafe(activity, R.string.password_protector_content_2_string)));
	    		passwordProtectorItems.add(new StatusEntry(3, getStringSafe(activity, R.string.password_protector_content_3_string)));
	    		passwordProtectorItems.add(new StatusEntry(4, getStringSafe(activity, R.string.password_protector_content_4_string)));
	    		passwordProtectorItems.add(new StatusEntry(5, getStringSafe(activity, R.string.password_protector_content_5_string)));
	    		passwordProtectorItems.add(new StatusEntry(6, getStringSafe(activity, R.string.password_protector_content_6_string)));
	    	}
	    	
	    	return passwordProtectorItems;
	    }
	    
	    /**
	     * Returns the array stored under key, or null when the response is null or the key is
	     * missing or not an array; unlike DataManageService.getJsonArray, it does not check for an
	     * "e" error first.
	     */
	    public static JSONArray optJsonArray(JSONObject response, String key) {
	    	
    		DebugLog.getCallerInfo();
    		DebugLog.endLog();
	    	
	    	JSONArray jsonArray = null;
	    	
	        if (response == null) {
	    		DebugLog.getCallerInfo();
	    		DebugLog.endLog();
	            return jsonArray;
	        }
	    		
	        try {
				jsonArray = response.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
	        
	    	return jsonArray;	    	
	    }
	    	    
	    /**
	     * Drops both cached lists so they are rebuilt or refilled on next use; the error-message
	     * map and the session values are left as they are.
	     */
	    public static void clearCache() {
	    	pendingList = null;
	    	passwordProtectorItems = null;
	    }
	    
		 /**
		  * Accepts only 11-digit numbers starting with 13x, 15x where x is any digit but 4, or
		  * 18x. For example, "13812345678" passes, while "15412345678" and "1381234567" fail. On
		  * failure it shows a short Toast when a Context is given, so callers can simply return on
		  * false.
		  */
		 public static boolean checkPhoneNumber(String phoneNumber, Context activity){
				//手机号码
				String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$";
				//如果是手机号码，则直接确定
				if(phoneNumber != null && phoneNumber.length() == 11 && phoneNumber.matches(regex)){
					return true;
				} else {
					//否则请用户确认手机号码是否正确
					if(activity != null) {
						Toast.makeText(activity, getStringSafe(activity, R.string.error_enter_phonenumber_invalid_prompt_string), Toast.LENGTH_SHORT).show();
					}
					return false;
				}
				
			}
		 
		 /**
		  * Decodes a raw resource as RGB_565, which stores 2 bytes per pixel and drops alpha, so a
		  * 100x100 image takes about 20,000 bytes instead of 40,000 with ARGB_8888. The purgeable
		  * flags let older platforms reclaim the pixel memory. It returns null when decoding
		  * fails, and the Context must be non-null.
		  */
		 public static Bitmap loadBitmap(Context activity, int resId)
		 {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				
				Bitmap bitmap = null;
				
				InputStream inputStream = activity.getResources().openRawResource(resId);
				
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				
				// The stream is closed whether or not decoding succeeded; a failure to close is
				// only logged.
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return bitmap;
		 }
		 
		 /**
		  * Drops the whole map, clearing every device's value at once, unlike clearSessionValue,
		  * which blanks only the active device.
		  */
		 public static void clearSessionValues() {
			 sessionValues = null;
		 }
		 
		 /**
		  * Stores the value under the active buddy's IMEI and creates the map on first use; it
		  * silently does nothing when there is no logged-in user, no active buddy, or an empty
		  * IMEI.
		  */
		 public static void setSessionValue(String value)
		 {
	         if(getLoginUser()==null
	                 || getLoginUser().getActiveBuddy()==null
	                 || "".equals(getLoginUser().getActiveBuddy().getImei()))
	         {
	             return;
	         }
			 
			 if(sessionValues==null)
			 {
			     sessionValues = new HashMap();
			 }
			 sessionValues.put(getLoginUser().getActiveBuddy().getImei(), value);
		 }

		 /**
		  * Returns "" when there is no logged-in user, no active buddy, an empty IMEI, or no map
		  * yet, but returns null when the map exists and has no entry for this IMEI.
		  */
		 public static String getSessionValue()
		 {
	         String session="";
	         if(getLoginUser()==null || getLoginUser().getActiveBuddy()==null)
	         {
	             return session;
	         }
	         
	         String imei = getLoginUser().getActiveBuddy().getImei();
	         if("".equals(imei))
	         {
	             return session;
	         }
	         
			 if(sessionValues != null) {
				 session = (String)sessionValues.get(imei);
			 }			 
			 
			 return session;
		 }
		 
		 /**
		  * Returns null for null or empty text and for text that is not a JSON object, so callers
		  * need only a null check.
		  */
		 public static JSONObject parseJson(String text)
		 {
			 try{ 
			     if(text == null || text.length()<=0)
			     {
			         return null;
			     }
			 
			     return new JSONObject(text); 
			 } catch (JSONException e) { 
				 e.printStackTrace(); 
			 } 
			 
			 return null;
		 }
		 
		 /**
		  * Writes "" for the active device's IMEI instead of removing the entry, so
		  * hasSessionValue reports false afterwards; it does nothing if the map was never created.
		  */
		 public static void clearSessionValue()
		 {
	         if(getLoginUser()==null || getLoginUser().getActiveBuddy()==null)
	         {
	             return;
	         }
			 
	         String imei = getLoginUser().getActiveBuddy().getImei();
	         if("".equals(imei))
	         {
	             return;
	         }
	         
	         if(sessionValues != null) 
	         {
				 sessionValues.put(imei, "");
			 }
	         
		 }		 	    
		 /**
		  * Matches zero or more ASCII digits, so "" returns true and "12a" returns false.
		  */
		 public static boolean isNumeric(String str){ 
		       Pattern pattern = Pattern.compile("[0-9]*"); 
		       Matcher isNum = pattern.matcher(str);
		       if( !isNum.matches() ){
		           return false; 
		       } 
		       return true; 
		 }	
		 	    
		 /**
		  * Encodes the string's bytes in the platform default charset. Base64.DEFAULT wraps output
		  * every 76 characters and ends it with a newline, and trim removes only that trailing
		  * newline, so inputs over 57 bytes still contain inner line breaks.
		  */
		 public static String encodeBase64(String text)
		 {
			 return Base64.encodeToString(text.getBytes(), Base64.DEFAULT).trim();
		 }		 
	     
		/**
		 * True only when the map exists and the active device's value is neither "" nor null; the
		 * "".equals test comes first and does not fail on null.
		 */
		public static boolean hasSessionValue()
		{
	         if(sessionValues != null && !"".equals(getSessionValue()) && getSessionValue()!=null) {
	            return true;
	         }
	     	
		     return false;
		}		   
		
	    /**
	     * The active account counts as logged in only if it has a user id; otherwise the method
	     * returns null, which the session helpers treat as no user.
	     */
	    public static UserAccount getLoginUser()
	    {
	    	UserAccount user = AccountManager.getInstance().getActiveAccount();
			
			if(user == null || !user.hasUserId())
			{
				user = null;
			}
			
			return user;

	    }

	    /**
	     * Unlike getLoginUser, this does not check hasUserId, so it can return the active buddy of
	     * an account that has no user id; it returns null only when there is no active account.
	     */
	    public static Buddy getCurrentDevice()
	    {
	    	UserAccount user = AccountManager.getInstance().getActiveAccount();
			
			if(user == null)
			{
				return null;
			}

			return user.getActiveBuddy();
	    	
	    }
	    
    

	}
