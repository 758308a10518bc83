// Stand-in for the iFlytek text-to-speech engine: hands each utterance on to the platform's text-to-speech
// and reports its course to the caller's listener.
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final TextToSpeech tts;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (listener != null) listener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /**
     * Parameters are only stored here; unlike the iFlytek engine, no key changes the speech.
     */
    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /**
     * Only onSpeakBegin and onCompleted come here, never the engine's buffer or speak progress.
     */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                listener.onSpeakBegin();
            }

            @Override
            public void onDone(String id) {
                listener.onCompleted(null);
            }

            @Override
            public void onError(String id) {
                listener.onCompleted(new SpeechError());
            }
        });
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    public void stopSpeaking() {
        tts.stop();
    }
}
