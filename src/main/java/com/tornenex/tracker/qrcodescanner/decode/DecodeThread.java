/*
 * A thread that owns a looper and a DecodeHandler, so frames are decoded off the UI thread. The
 * constructor builds the decode hints. run creates the handler on this thread and then releases
 * the latch, so getHandler blocks callers until the handler exists.
 */
package com.tornenex.tracker.qrcodescanner.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.tornenex.tracker.QRCodeScannerCaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch readyLatch;
    private final QRCodeScannerCaptureActivity activity;

    DecodeThread(QRCodeScannerCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback callback) {
        this.hints = new Hashtable<DecodeHintType, Object>(3);
        this.activity = activity;
        readyLatch = new CountDownLatch(1);

        // Null or empty input is replaced with a fresh copy of the QR-only default, so the shared
        // static vector is never placed in the hints.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormats.SUPPORTED_FORMATS);
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        // Hashtable rejects null values, so a null callback throws NullPointerException here.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
    }

    final Handler getHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
        }
        return handler;
    }

    @Override
    public final void run() {
        // The Handler must be built after prepare, since it binds to the current thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        readyLatch.countDown();
        Looper.loop();
    }
}
