/*
 * Chooses and creates the directory for record files, preferring app-specific external storage
 * when it is mounted writable.
 */
package com.tornenex.tracker.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class RecordsDir {
	public static String getRecordsPath(Context cxt) {
		String recordsPath = null;
		boolean exist = false;
		boolean writeable = false;

		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			exist = true;
			writeable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
			exist = true;
			writeable = false;
		} else {
			exist = false;
			writeable = false;
		}

		if (exist && writeable) {
			// This path ends with "/", while the internal fallback below does not, so callers that
			// append a file name must allow for both forms.
			recordsPath = cxt.getExternalFilesDir("Data/Records").getPath() + "/";
		} else {
			recordsPath = cxt.getFilesDir().getPath() + "/" + "Data/Records";
		}
		File recordsDir = new File(recordsPath);
		if (!recordsDir.exists()) {
			// The path is returned even when creation fails, so the directory may still be
			// missing.
			if (recordsDir.mkdirs()) {
				DebugLog.log("RecordsDir", "recordsPath=" + recordsPath + " create success");
				recordsDir.mkdirs();
			} else {
				DebugLog.log("RecordsDir", "recordsPath=" + recordsPath + " not created");
			}
		} else {
			DebugLog.log("RecordsDir", "recordsPath=" + recordsPath + " is exist");
		}

		return recordsPath;
	}

}
