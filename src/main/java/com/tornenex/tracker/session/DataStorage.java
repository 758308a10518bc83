/*
 * Keeps the app's data set as one JSON text file in the app's external Documents/Data folder.
 * loadData reads and parses it and creates an empty file on first use, while saveData rewrites it
 * in full. Both find the file through getStorageFile, which gives null unless external storage is
 * mounted read-write and the folder exists or can be made.
 */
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

public final class DataStorage {
	private static String FILE_NAME = "DataManage.json";

	/**
	 * Returns null when no file can be resolved, when the file did not exist (an empty object is
	 * written and null is still returned), when the file is empty, or when reading or parsing
	 * fails.
	 */
	public static JSONObject loadData(Context context) {
		JSONObject data = null;
		File file = getStorageFile(context, FILE_NAME);
		if (file != null)
			if (!file.exists()) {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
				saveData(context, new JSONObject());
			} else
				try {
					FileInputStream input = new FileInputStream(
							file);
					try {
						// The buffer is sized by available() and filled by a single read call.
						byte[] bytes = new byte[input
								.available()];
						input.read(bytes);
						input.close();
						String text = new String(bytes);
						DebugLog.getCallerInfo();
						DebugLog.endLog();
						
						if (text.length() > 0)
							try {
								data = new JSONObject(text);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
		return data;
	}

	/**
	 * Truncates the file and writes the object's text plus a newline; returns true only when
	 * writing and closing finish without an IOException.
	 */
	public static boolean saveData(Context context,
			JSONObject data) {
		boolean saved = false;
		if (data != null) {
			String text = data.toString();

			DebugLog.getCallerInfo();
			DebugLog.endLog();
		
			File file = getStorageFile(context, FILE_NAME);
			if ((file != null) && (text != null) && (text.length() > 0)) {
				try {
					FileWriter fileWriter = new FileWriter(file);
					BufferedWriter writer = new BufferedWriter(
							fileWriter);
					writer.write(text);
					writer.newLine();
					writer.flush();
					writer.close();
					saved = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				DebugLog.getCallerInfo();
				DebugLog.endLog();
			}
		} else {
			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}
		return saved;
	}

	private static File getStorageFile(Context context,
			String fileName) {
		String state = Environment.getExternalStorageState();
		boolean writable = false;
		boolean present = false;
		// Only "mounted" passes. "mounted_ro" marks storage as present but not writable, so it
		// falls to the toast branch like unmounted storage. A null context with storage mounted
		// returns null without a toast.
		if ("mounted".equals(state)) {
			writable = true;
			present = true;
		} else if ("mounted_ro".equals(state)) {
			present = true;
		}
		File storageFile = null;
		if (present && writable) {
			if (context != null) {
				String dataDirPath = context.getExternalFilesDir(
						Environment.DIRECTORY_DOCUMENTS + "/Data").getPath();

				File dataDir = new File(dataDirPath);
				if (!dataDir.exists()) {
					if (!dataDir.mkdirs()) {
						DebugLog.getCallerInfo();
						DebugLog.endLog();
					} else {
						DebugLog.getCallerInfo();
						DebugLog.endLog();
						storageFile = new File(dataDir, fileName);
					}
				} else {
					DebugLog.getCallerInfo();
					DebugLog.endLog();
					storageFile = new File(dataDir, fileName);
				}
			}
		} else {
			CommonUtils.showToast((Activity) context, "请插入SD卡",
					"notification");

			DebugLog.getCallerInfo();
			DebugLog.endLog();
		}

		return storageFile;
	}
}
