/*
 * An IntentFilter whose constructor registers four tracker action strings, so a receiver
 * registered with it gets broadcasts carrying any of those actions.
 */
package com.tornenex.tracker.datamanager;

import android.content.IntentFilter;

/**
 * The actions DataReceiver handles: the device info, token and recorder list replies.
 */
final class DataReceiveIntentFilter extends IntentFilter {
	DataReceiveIntentFilter() {
		addAction("tracker.action.deviceinfo");
		addAction("tracker.action.gettoken");
		addAction("tracker.action.settoken");
		addAction("tracker.action.recorderlist");
	}
}
