/*
 * When playback finishes, releases the shared BLEService player and clears both it and the
 * soundPlaying flag. It then broadcasts ACTION_STOPPLAYSOUND, which makes BLEServiceReceiver call
 * stopSound.
 */
package com.tornenex.tracker.service;

import android.content.Intent;
import android.media.MediaPlayer;

final class PlaySoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlaySoundTask task;

    PlaySoundCompletionListener(PlaySoundTask task) {
        this.task = task;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        BLEService.mediaPlayer.release();
        BLEService.mediaPlayer = null;
        BLEService.soundPlaying = false;
        this.task.service.sendBroadcast(new Intent().setAction("com.tornenex.tracker.ACTION_STOPPLAYSOUND"));
    }
}
