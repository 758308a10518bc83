/*
 * Background loop, started from DataManageService.onCreate, that waits for a push token. Every 2
 * seconds it checks AccountManager, calls XGPushManager.registerPush again while the token is
 * empty, and broadcasts "registerTokenAction" once a non-empty token appears, after which the loop
 * ends.
 */
package com.tornenex.tracker.datamanager;

import android.content.Context;
import android.content.Intent;

import com.tornenex.tracker.session.AccountManager;
import com.tornenex.tracker.util.DebugLog;
import com.tencent.android.tpush.XGPushManager;

final class TokenRegisterThread extends Thread
{
    Context context;
    final DataManageService service;
    
    public TokenRegisterThread(DataManageService service, Context context) {
    	this.service = service;
    	this.context = context;
    }

    public final void run()
    {
        String token = "";
        boolean flag = false;
        
        // poll every 2 seconds until a push token is available
        while(!flag)
        {
            try
            {
            	// A null token and an empty token both count as not yet available.
            	token = AccountManager.getInstance().getPushToken();
            	
            	if(token!=null && token.length()>0)
            		{
                		DebugLog.getCallerInfo();
                		DebugLog.endLog();
            		
            		Intent intent = new Intent("registerTokenAction");
                    context.sendBroadcast(intent);
            		
                    flag = true;
            		} else {
            		
                		DebugLog.getCallerInfo();
                		DebugLog.endLog();
            			
            			XGPushManager.registerPush(context);
		            
            		}
            	
                // The sleep also runs after success, so the thread ends about 2 seconds after the
                // broadcast; an interrupt during the sleep stops polling at once, possibly before
                // any broadcast was sent.
                Thread.sleep(2000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
                break;
            }
        }
        super.run();
    }
   
}
