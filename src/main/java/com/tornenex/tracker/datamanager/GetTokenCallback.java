/*
 * Handles a server reply to the token request: a splits it on commas, decrypts each block with
 * RsaUtil, joins the plaintexts and broadcasts the result as extra data_manage_response under
 * action tracker.action.gettoken. The Context used for sending is read from the TokenClient passed
 * in.
 */
package com.tornenex.tracker.datamanager;

import android.content.Intent;

import com.tornenex.tracker.util.DebugLog;

final class GetTokenCallback extends com.a.a.a.f {
	final TokenClient tokenClient;
	
	GetTokenCallback(TokenClient tokenClient) {
		this.tokenClient = tokenClient;
	}
	
	@Override
	public final void a(String response) {
		DebugLog.getCallerInfo();
        DebugLog.endLog();
        // The response is a comma-separated list of encrypted blocks
        StringBuffer sb = new StringBuffer();
        String[] blocks = response.split(",");
        for (int i = 0; i < blocks.length; i++) {
        	// RsaUtil.decrypt returns null on failure, and StringBuffer.append(null) adds the text
        	// "null", so a failed block still leaves a non-empty result.
        	sb.append(RsaUtil.decrypt(blocks[i]));
        }
        
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        final String result = sb.toString();
        if (result != null && result.length() > 0) {
        	Intent intent = new Intent();
        	intent.setAction("tracker.action.gettoken");
        	intent.putExtra("data_manage_response", result);
        	// setPackage limits delivery to this app's own receivers; both lines do nothing if no
        	// Context has been set.
        	if(tokenClient.context != null)intent.setPackage(tokenClient.context.getPackageName());
        	if(tokenClient.context != null)tokenClient.context.sendBroadcast(intent);
        } else {
        	DebugLog.getCallerInfo();
    		DebugLog.endLog();
        }
	}
	
	@Override
	public final void b(String response) {
		DebugLog.getCallerInfo();
        DebugLog.endLog();
	}
	
}
