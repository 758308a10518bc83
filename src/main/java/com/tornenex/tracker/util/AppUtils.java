/*
 * Static helpers that convert date strings between fixed patterns, report network and SIM state,
 * convert dp to pixels, pick a photo file location, and format durations and decimals. Parse
 * failures are caught and printed, then reported as an empty string, null or false, so callers
 * must check the result rather than catch an exception.
 */
package com.tornenex.tracker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.tornenex.tracker.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class AppUtils {
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Date and time are joined with no separator here, unlike the "yyyy-MM-dd HH:mm:ss" input that
	 * toDateOnly and toTimeOnly expect.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Input that does not parse gives an empty string, not null.
	 */
	public static String toDateOnly(String dateTimeString) {
		String date = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTimeString);
			date = dateFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Parses the input the same way as toDateOnly but keeps only the time part.
	 */
	public static String toTimeOnly(String dateTimeString) {
		String time = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTimeString);
			time = dateFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * A parse failure gives null here, unlike the empty string that toDateOnly returns.
	 */
	public static String reformatDateTime(String dateTimeString, SimpleDateFormat parseFormat,  SimpleDateFormat outputFormat) {
		String dateString = null;
		try {
			Date date = parseFormat.parse(dateTimeString);
			dateString = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}
	
	/**
	 * A null input and text that does not parse both give null.
	 */
	public static Date parseDate(String dateTimeString, SimpleDateFormat dateFormat) {
		Date date = null;
		if (dateTimeString != null) {
			try {
				date = dateFormat.parse(dateTimeString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
	/**
	 * Measures from midnight of the given date to now, in either direction. At 10:00, today's date
	 * is 10 h away, giving false, and yesterday's date is 34 h away, giving true. Input that does
	 * not parse gives false.
	 */
	public static boolean isOlderThanOneDay(String dateString) {
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = sdf.parse(dateString);
			Date curDate = new Date();
			long diff = Math.abs(d.getTime() - curDate.getTime());
			if (diff > 24 * 60 * 60 * 1000) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Requires an active network that reports itself available, whereas isNetworkConnected accepts
	 * one that is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
	public static int dpToPx(Context cxt, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10.3 dp at density 2.0 is 20.6
		// + 0.5, so the result is 21 px.
		return (int) (dp * cxt.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	
	/**
	 * When storage is mounted, the file goes in a tracker_photo folder at the storage root;
	 * otherwise the app's private files directory is used. Only the folder is created, never the
	 * file itself.
	 */
	public static File getPhotoFile(Context cxt, String filename) {
		File file = null;
		boolean flag = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ? true : false;
		if (flag) { // 如果有SD Card
			File sdDirectory = Environment.getExternalStorageDirectory(); // 取得提供外部存储的装置路径
			File dir = new File(sdDirectory.getPath() + "/tracker_photo"); // 指定了要建立的文件名称及路径
			if (!dir.exists()) { 
				dir.mkdir(); // 该路径若不存在,则建立路径(尽建立一个，若需建立多个，请用mkdirs()方法)
			}
			file = new File(dir, filename);
		} else { // 如果没有SD Card
			File privateDirectory = cxt.getFileStreamPath(filename);
			file = privateDirectory;
		}
		return file;
	}
	
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); // 设置显示格式
		String time = sdf.format(new Date(System.currentTimeMillis()));
		return time;
	}
	
	public static String getCurrentDate() {
		Calendar date = Calendar.getInstance();
		int year = date.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1; padTwoDigits then turns 3 into "03" so the
		// result matches yyyy-MM-dd.
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		String dateString = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day);
		return dateString;
	}
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Any exception from the telephony service is treated as no ready SIM.
	 */
	public static boolean isSimReady(Context cxt) {
		boolean hasSim = false;
		try {
			TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
				hasSim = true;
			}
			else {
				hasSim = false;
			}
        } catch (Exception e) {
        	e.printStackTrace();
        	hasSim = false;
        }
		return hasSim;
	}
	
	// time is given in seconds
	public static String formatSportTime(long time, Context cxt) {
		// For example, 3725 s gives sec 5 and leaves 62 minutes, so min is 2 and hour is 1.
		long hour = 0, min = 0, sec = 0;
		sec = time % 60;
		time /= 60;
		min = time % 60;
		hour = time /60;
		return cxt.getString(R.string.sport_time_format, hour, min, sec);
	}
	
	public static String formatOneDecimal(double longVal) {
		// The pattern always keeps one fraction digit, so 3.14159 becomes "3.1" and 2 becomes
		// "2.0".
		return String.valueOf(new DecimalFormat("0.0").format(longVal));
	}
	
	private static String padTwoDigits(int val) {
		return val >= 10 ? (val + "") : "0" + val;
	}
	
	public static String getToday() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date(System.currentTimeMillis()));
        return today;
	}
	

}
