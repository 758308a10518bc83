/*
 * Plays the bundled alert sound for a device. Any existing shared player is stopped first, then a
 * new one is created and started, the device's connection timeout is enabled and ACTION_PLAYSOUND
 * is broadcast. PlaySoundCompletionListener releases the player once playback ends.
 */
package com.tornenex.tracker.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.tornenex.tracker.R;
import com.tornenex.tracker.model.BleConnection;

final class PlaySoundTask implements Runnable {
    final BLEService service;
    private final String mac;

    PlaySoundTask(BLEService service, String mac) {
        this.service = service;
        this.mac = mac;
    }

    @Override
    public final void run() {
        if (BLEService.mediaPlayer != null) {
            BLEService.stopSound();
        }
        BLEService.mediaPlayer = MediaPlayer.create(this.service.getApplicationContext(), R.raw.vector_30s);
        // MediaPlayer.create returns null when the resource cannot be prepared; in that case
        // nothing plays and no broadcast is sent.
        if (BLEService.mediaPlayer != null) {
            BLEService.mediaPlayer.setOnCompletionListener(new PlaySoundCompletionListener(this));
            if (!BLEService.mediaPlayer.isPlaying()) {
                BLEService.mediaPlayer.start();
                BLEService.soundPlaying = true;
                BleConnection dev = BLEService.findByMac(this.mac);
                if (dev != null) {
                    dev.enableTimeout(true);
                }
                Intent play = new Intent();
                play.setAction("com.tornenex.tracker.ACTION_PLAYSOUND");
                this.service.sendBroadcast(play);
            }
        }
    }
}
