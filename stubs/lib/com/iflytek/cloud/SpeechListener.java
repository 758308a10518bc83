// Stand-in for the iFlytek speech SDK: audio data and end of a speech request.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechListener {
    void onBufferReceived(byte[] buffer);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, Bundle params);
}
