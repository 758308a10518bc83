/*
 * When playback finishes, the media player is rewound to the start so the same sound can play
 * again without being reloaded.
 */
package com.tornenex.tracker;

import android.media.MediaPlayer;

final class QrCompletionListener implements MediaPlayer.OnCompletionListener {

    final QRCodeScannerCaptureActivity activity;

    QrCompletionListener(QRCodeScannerCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
