/*
 * When voice playback completes, stops the fragment's voice animation and sets its image view back
 * to the voice3 drawable.
 */
package com.tornenex.tracker.fragment;

import android.media.MediaPlayer;

import com.tornenex.tracker.R;

final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
	final MenuRightFragment menuFragment;

	VoiceCompletionListener(MenuRightFragment fragment) {
		this.menuFragment = fragment;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		menuFragment.voiceAnimation.stop();
		menuFragment.voiceImageView .setImageResource(R.drawable.voice3);
	}
}
