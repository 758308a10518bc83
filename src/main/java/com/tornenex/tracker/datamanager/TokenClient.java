/*
 * Lazily created singleton that builds account requests. requestId and pushData each encrypt every
 * field separately through RsaUtil and hand the map, a server URL and a callback to a new
 * com.a.a.a.a_2 instance. Replies go to GetTokenCallback or SetTokenCallback, which broadcast
 * through the Context stored here. setContext must be called before a reply arrives, or the
 * callbacks cannot send.
 */
package com.tornenex.tracker.datamanager;

import android.content.Context;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.DebugLog;

public class TokenClient {
	public Context context;
	/**
	 * volatile so that the double-checked lock in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile TokenClient instance = null;
	private final int timeout = 60000;
	
	private TokenClient(){	}
	public static TokenClient getInstance() {  
        if (instance == null) {  
            synchronized (TokenClient.class) {  
                if (instance == null) {  
                    instance = new TokenClient();  
                }  
            }  
        }  
        return instance;  
    }  
	
	public final void setContext(Context context) {
		this.context = context;
	}
	
	public final void requestId(String acc_id, String acc_password, String imei, int index, int roleIndex) {
        com.a.a.a.i pickMap = new com.a.a.a.i();
        // RsaUtil.encrypt yields null for any field it fails to encrypt, such as one too long for
        // a single block.
        pickMap.a("u",RsaUtil.encrypt(acc_id));
        pickMap.a("up",RsaUtil.encrypt(acc_password));
        pickMap.a("s",RsaUtil.encrypt(imei));
        pickMap.a("c",RsaUtil.encrypt(String.valueOf(index)));
        pickMap.a("r",RsaUtil.encrypt(String.valueOf(roleIndex)));
        // The token is read from AccountManager's shared instance at call time.
        pickMap.a("tk",RsaUtil.encrypt(AccountManager.getInstance().token));
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        com.a.a.a.a_2 asynchttpclient = new com.a.a.a.a_2();
        asynchttpclient.a(timeout);
        asynchttpclient.a(
        		"http://tracker-api.example/php/appif/getid.php",
        		pickMap,
                new GetTokenCallback(this)
                );
    }
	
	public final void pushData(String acc_id, String acc_password, String imei, int index, int roleIndex) {
		com.a.a.a.i pickMap = new com.a.a.a.i();
        pickMap.a("u",RsaUtil.encrypt(acc_id));
        pickMap.a("up",RsaUtil.encrypt(acc_password));
        pickMap.a("s",RsaUtil.encrypt(imei));
        pickMap.a("c",RsaUtil.encrypt(String.valueOf(index)));
        pickMap.a("r",RsaUtil.encrypt(String.valueOf(roleIndex)));
        // Unlike requestId, pushData adds fields p and d with fixed values 2 and 0, and its tk
        // field joins the token and the account id with a comma.
        pickMap.a("p",RsaUtil.encrypt(String.valueOf(2)));
        pickMap.a("d",RsaUtil.encrypt(String.valueOf(0)));
        pickMap.a("tk",RsaUtil.encrypt(AccountManager.getInstance().token + "," + acc_id));
        
        DebugLog.getCallerInfo();
        DebugLog.endLog();
        com.a.a.a.a_2 asynchttpclient = new com.a.a.a.a_2();
        asynchttpclient.a(timeout);
        asynchttpclient.a(
        		"http://tracker-api.example/php/appif/push.php",
        				pickMap,
                new SetTokenCallback(this)
                );
	}
}
