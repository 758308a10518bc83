/*
 * Broadcast receiver that DataManageService registers with itself as the callback. It matches the
 * intent action against four fixed strings, parses the "data_manage_response" extra as JSON and
 * hands the result, or null when the extra is missing or invalid, to the matching DataCallback
 * method. Other actions are ignored.
 */
package com.tornenex.tracker.datamanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornenex.tracker.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReceiver extends BroadcastReceiver
{
	private DataCallback callback = null;

	public DataReceiver(DataCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Returns null for null, empty or invalid text, which each callback reports as a failure.
	 */
	private static JSONObject parseJson(String json)
	{
		try
		{
			if (json == null || json.length() <= 0)
			{
				return null;
			}

			return new JSONObject(json);
		}

		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		DebugLog.getCallerInfo();
		DebugLog.endLog();

		JSONObject jsonObject = null;

		if (action.equals("tracker.action.deviceinfo"))
		{

			jsonObject = parseJson(intent.getStringExtra("data_manage_response"));
			callback.onDeviceInfo(jsonObject);

		} else if (action
				.equals("tracker.action.gettoken"))
		{

			jsonObject = parseJson(intent.getStringExtra("data_manage_response"));
			callback.onGetToken(jsonObject);

		} else if (action
				.equals("tracker.action.settoken"))
		{

			jsonObject = parseJson(intent.getStringExtra("data_manage_response"));
			callback.onSetToken(jsonObject);

		}

		// This is a separate if rather than an else-if, but the action strings differ, so at most
		// one handler runs per broadcast.
		if (action
				.equals("tracker.action.recorderlist"))
		{

			jsonObject = parseJson(intent
					.getStringExtra("data_manage_response"));
			callback.onRecorderList(jsonObject);

		}
	}
	
}
