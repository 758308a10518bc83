package com.tornenex.tracker.session;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.tornenex.tracker.util.CommonUtils;
import com.tornenex.tracker.util.DebugLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists one JSON object in a single file under the app's external files directory.
 */
public final class DataStorage {
	private static String FILE_NAME = "DataManage.json";

	/**
	 * Returns null when storage is unavailable or the file cannot be read, is empty or is not
	 * valid JSON. A missing file is created holding "{}", yet this call still returns null.
	 */
	public static JSONObject loadData(Context paramContext) {
		JSONObject localJSONObject = null;
		File localFile = getStorageFile(paramContext, FILE_NAME);
		if (localFile != null)
			if (!localFile.exists()) {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				saveData(paramContext, new JSONObject());
			} else
				try {
					FileInputStream localFileInputStream = new FileInputStream(
							localFile);
					try {
						byte[] arrayOfByte = new byte[localFileInputStream
								.available()];
						localFileInputStream.read(arrayOfByte);
						localFileInputStream.close();
						String str = new String(arrayOfByte);
						DebugLog.getCallerInfo();
						DebugLog.endLog();
						
						if (str.length() > 0)
							try {
								localJSONObject = new JSONObject(str);
							} catch (JSONException localJSONException) {
								localJSONException.printStackTrace();
							}
					} catch (IOException localIOException) {
						localIOException.printStackTrace();
					}
				} catch (FileNotFoundException localFileNotFoundException) {
					localFileNotFoundException.printStackTrace();
				}
		return localJSONObject;
	}

	/**
	 * Overwrites the whole file. Returns true only after the text was written and the writer
	 * closed. A null object or unavailable storage returns false.
	 */
	public static boolean saveData(Context paramContext,
			JSONObject paramJSONObject) {
		boolean i = false;
		if (paramJSONObject != null) {
			String str = paramJSONObject.toString();

			DebugLog.getCallerInfo();
			DebugLog.endLog();
		
			File localFile = getStorageFile(paramContext, FILE_NAME);
			if ((localFile != null) && (str != null) && (str.length() > 0)) {
				try {
					FileWriter localFileWriter = new FileWriter(localFile);
					BufferedWriter localBufferedWriter = new BufferedWriter(
							localFileWriter);
					localBufferedWriter.write(str);
					// The trailing newline is whitespace after the JSON, which the JSONObject
					// parser in loadData accepts.
					localBufferedWriter.newLine();
					localBufferedWriter.flush();
					localBufferedWriter.close();
					i = true;
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
			} else {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		return i;
	}

	/**
	 * Returns null unless external storage is mounted read-write and the Data directory already
	 * exists or could be created.
	 */
	private static File getStorageFile(Context paramContext,
			String paramString) {
		String state = Environment.getExternalStorageState();
		boolean writable = false;
		boolean present = false;
		if ("mounted".equals(state)) {
			writable = true;
			present = true;
		} else if ("mounted_ro".equals(state)) {
			present = true;
		}
		File storageFile = null;
		// Both flags must hold, so read-only storage takes the same branch as absent storage.
		if (present && writable) {
			if (paramContext != null) {
				String dataDirPath = paramContext.getExternalFilesDir(
						Environment.DIRECTORY_DOCUMENTS + "/Data").getPath();

				File localFile = new File(dataDirPath);
				if (!localFile.exists()) {
					if (!localFile.mkdirs()) {
						DebugLog.getCallerInfo();
						DebugLog.endLog();
					} else {
						DebugLog.getCallerInfo();
						DebugLog.endLog();
						storageFile = new File(localFile, paramString);
					}
				} else {
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					storageFile = new File(localFile, paramString);
				}
			}
		} else {
			CommonUtils.showToast((Activity) paramContext, "请插入SD卡",
					"notification");

			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}

		return storageFile;
	}
}
