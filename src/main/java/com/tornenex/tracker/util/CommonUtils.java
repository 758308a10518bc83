/*
 * Static helpers for Base64 image round trips, toasts that can be shown from any thread,
 * coordinate and input-string checks, and typed JSON reads that never throw. The JSON readers fall
 * back to false, 0, an empty string or null when the object is null, the key is absent or the
 * value will not convert. Toasts go through ToastRunnable, which shares the static toast field
 * here.
 */
package com.tornenex.tracker.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtils {
	static String HEX_DIGITS = "0123456789ABCDEF";
	/**
	 * Holds the last toast shown; ToastRunnable cancels it and replaces it.
	 */
	static Toast toast;
	
	/**
	 * Returns null when the text is not valid Base64 or when the bytes do not decode to an image.
	 */
	public static Bitmap decodeBitmap(String picStrings) {
		Bitmap bmp = null;
		try {
			byte[] decode = Base64.decode(picStrings, Base64.DEFAULT);
			bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	/**
	 * PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT wraps the output into
	 * lines, which decodeBitmap accepts.
	 */
	public static String encodeBitmap(Bitmap bitmap) {
		String file = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			byte[] pictureByte = bos.toByteArray();
			file = Base64.encodeToString(pictureByte, Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
    /**
     * All three level branches run the same logging calls. The toast is posted to the UI thread,
     * so this method may be called from any thread.
     */
    public static final void showToast(Activity activity, String msg, String level) {
        if ("w".equals(level)) {
        	DebugLog.getCallerInfo();
      	    DebugLog.endLog();
        } else if ("e".equals(level)) {
        	DebugLog.getCallerInfo();
    	    DebugLog.endLog();
        } else {
        	DebugLog.getCallerInfo();
    	    DebugLog.endLog();
        }
        activity.runOnUiThread(new ToastRunnable(activity, msg));
    }
    
    public static boolean isValidLatLng(LatLng latLng) {
    	// Exact zero in either coordinate is rejected along with out-of-range values, so (0, 120)
    	// and (30, 200) are both invalid.
    	if (latLng.latitude == 0) {
    		return false;
    	}
    	if (latLng.latitude > 90) {
    		return false;
    	}
    	if (latLng.latitude < -90) {
    		return false;
    	}
    	if (latLng.longitude == 0) {
    		return false;
    	}
    	if (latLng.longitude > 180) {
    		return false;
    	}
    	if (latLng.longitude < -180) {
    		return false;
    	}
    	return true;
    }
    
    public static boolean optBoolean(JSONObject jsonObj, String key) {
    	boolean rtnBoolean = false;
    	if (jsonObj != null) {
    		if (jsonObj.has(key)) {
    			try {
					rtnBoolean = jsonObj.getBoolean(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    	return rtnBoolean;
    }
    
    public static int optInt(JSONObject jsonObj, String key) {
    	int rtnInt = 0;
    	if (jsonObj != null) {
    		if (jsonObj.has(key)) {
    			try {
    				// Reading through getString accepts both numbers and strings: 12 and "12" both
    				// give 12. An empty string gives 0, and "1.5" throws NumberFormatException,
    				// which also gives 0.
    				String value = jsonObj.getString(key);
    				if (!value.equals("")) {
    					rtnInt = Integer.valueOf(jsonObj.getString(key));
    				}
    				
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
    		}
    	}
    	return rtnInt;
    }
    
    public static JSONObject optJSONObject(JSONObject jsonObj, String key) {
    	JSONObject rtnJsonObj = null;
    	if (jsonObj != null) {
    		if (jsonObj.has(key)) {
    			try {
    				rtnJsonObj = jsonObj.getJSONObject(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    	return rtnJsonObj;
    }
    
    public static double optDouble(JSONObject jsonObj, String key) {
    	double rtnDouble = 0;
    	if (jsonObj != null) {
    		if (jsonObj.has(key)) {
    			try {
    				// Uses the same string route as optInt, so 2.5 and "2.5" both give 2.5, and an
    				// empty string gives 0.
    				String value = jsonObj.getString(key);
    				if (!value.equals("")) {
    					rtnDouble = Double.valueOf(jsonObj.getString(key));
    				}
    				
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
    		}
    	}
       
    	return rtnDouble;
    }
    
    public static JSONArray optJSONArray(JSONObject jsonObj, String key) {
    	JSONArray rtnJsonArr = null;
    	if (jsonObj != null) {
    		if (jsonObj.has(key)) {
    			try {
    				rtnJsonArr = jsonObj.getJSONArray(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    	return rtnJsonArr;
    }
    
    public static String optString(JSONObject jsonObj, String key) {
    	// A missing key or a null object gives "" rather than null.
    	String rtnString = "";
    	if (jsonObj != null) {
    		if (jsonObj.has(key)) {
    			try {
    				rtnString = jsonObj.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    	return rtnString;
    }
    
    
    
    public static boolean isValidTimestamp(String timestamp) {
    	if (timestamp != null && timestamp.length() > 0) {
    		// Requires exactly fourteen digits, the length of AppUtils.compactDateTimeFormat
    		// output.
    		return timestamp.matches("[0-9]{14}");
    	} 
    	return false;
    }
    
    public static boolean isValidMobilePhone(String mobilePhone) {
 	   return isMobilePhone(mobilePhone);
    }
    
    public static boolean isMobilePhone(String mobilePhone) {
    	if (mobilePhone != null && mobilePhone.length() > 0) {
    		return mobilePhone.matches("[1]{1}[0-9]{10}");
    	} 
    	return false;
    }
    
    public static boolean isValidWeekTimeRange(String weekTimeRange) {
    	if (weekTimeRange != null && weekTimeRange.length() > 0) {
    		// Accepts a day range followed by a time range, such as "1-5 08:00-18:00"; days must
    		// be 1 to 7.
    		return weekTimeRange
    				.matches("[1-7]{1}[-]{1}[1-7]{1}[ ]{1}[0-2]{1}[0-9]{1}:[0-5]{1}[0-9]{1}-[0-2]{1}[0-9]{1}:[0-5]{1}[0-9]{1}");
    	} 
    	return false;
    }   	 
}
