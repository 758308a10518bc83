/*
 * One handler per reply type that DataReceiver routes; the JSONObject is null when the reply was
 * absent or not valid JSON.
 */
package com.tornenex.tracker.datamanager;

import org.json.JSONObject;

public abstract interface DataCallback
{
    public abstract void onDeviceInfo(JSONObject obj);

    public abstract void onGetToken(JSONObject obj);

    public abstract void onSetToken(JSONObject obj);
    
    public abstract void onRecorderList(JSONObject obj);
}
