/*
 * SpeechListener whose callbacks all do nothing; NaviVoicePlayer creates one that holds a
 * reference to the player, and no player state changes through it.
 */
package com.tornenex.tracker;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

/**
 * Internal use (TTS)
 */
final class TtsListenerAdapter implements SpeechListener {
	
	final NaviVoicePlayer player;
	
	TtsListenerAdapter(NaviVoicePlayer playerInstance) {
		this.player = playerInstance;
	}
	
	@Override
	public void onBufferReceived(byte[] buffer) {
		
	}

	@Override
	public void onCompleted(SpeechError error) {
		
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		
	}
	
}
