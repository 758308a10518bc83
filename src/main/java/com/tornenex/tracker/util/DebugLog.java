/*
 * Builds caller-location strings from the current stack trace for logging.
 */
package com.tornenex.tracker.util;

import android.os.Environment;

public final class DebugLog {
	static final String storageRoot;
    static {
        storageRoot = Environment.getExternalStorageDirectory().getPath();
    }
    
	public static void log(String tag, String msg) {
	    msg = getCallerInfo() + ": " + msg;
		tag += "##" + msg;
	}
	
	public static String getCallerInfo() {
	    // Index 0 is this method itself, so index 1 is whoever called getCallerInfo, formatted as
	    // [file | line | method].
	    StackTraceElement caller = new Exception().getStackTrace()[1];
	    String info = new StringBuffer().append('[')
	            .append(caller.getFileName()).append(" | ")
	            .append(caller.getLineNumber()).append(" | ")
	            .append(caller.getMethodName()).append(']')
	            .toString();
	    return info;  
	}
	
	public static void endLog() {
	}
}
