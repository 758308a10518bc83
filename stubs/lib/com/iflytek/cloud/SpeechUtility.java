// Stand-in for the iFlytek speech SDK's set-up call: takes the app's key string; there is no service to join.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
