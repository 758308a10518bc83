/*
 * Runs on the decode thread's looper and turns camera preview frames into ZXing results. A decode
 * message carries the frame bytes, with the width in arg1 and the height in arg2. The camera
 * manager builds a luminance source from them, which is binarised and decoded. A success sends
 * decode_succeeded to the capture handler, with the Result plus a JPEG thumbnail and its scale.
 * Any failure sends decode_failed, so the capture side asks for another frame. A quit message
 * clears running and ends the looper.
 */
package com.tornenex.tracker.qrcodescanner.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tornenex.tracker.QRCodeScannerCaptureActivity;
import com.tornenex.tracker.R;
import com.tornenex.tracker.qrcodescanner.camera.CameraManager;
import com.tornenex.tracker.qrcodescanner.camera.PlanarYUVLuminanceSource;

import java.io.ByteArrayOutputStream;
import java.util.Map;

final class DecodeHandler extends Handler {
    private static final String TAG = DecodeHandler.class.getSimpleName();
    private final QRCodeScannerCaptureActivity activity;
    private final MultiFormatReader reader;
    /**
     * Checked before any message; once quit clears it, everything that follows is ignored.
     */
    private boolean running;

    DecodeHandler(QRCodeScannerCaptureActivity activity, Map<DecodeHintType,Object> hints) {
        this.running = true;
        reader = new MultiFormatReader();
        // Hints set once (formats, optional charset, point callback); decodeWithState reuses them
        // for every frame.
        reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
        case R.id.decode: {
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            long start = System.currentTimeMillis();
        	// A null source skips decoding and is reported as a failure.
        	PlanarYUVLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
            Result result = null;
            if (source != null) {
                BinaryBitmap map = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // A ReaderException (no code found, or one that cannot be read) leaves result
                    // null, which counts as failure.
                    result = reader.decodeWithState(map);
                } catch (ReaderException e) {
                } finally {
                    // Clears the reader's state after every attempt, success or not.
                    reader.reset();
                }
            }
            // If the activity has no handler, the outcome is dropped and no further frame is
            // requested from here.
            Handler captureHandler = activity.getHandler();
            if (result != null) {
                long end = System.currentTimeMillis();
                Log.d(TAG, "Found barcode in " + (end - start) + " ms");
                if (captureHandler != null) {
                    Message msg = Message.obtain(captureHandler, R.id.decode_succeeded, result);
                    Bundle bundle = new Bundle();
                    int[] pixels = source.getThumbnailPixels();
                    int thumbnailWidth = source.getThumbnailWidth();
                    // Row stride equals the thumbnail width, as the pixels are packed row by row.
                    Bitmap bitmap = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    bundle.putByteArray("barcode_bitmap", baos.toByteArray());
                    // Thumbnail width over frame width: a 200-pixel thumbnail of an 800-pixel
                    // frame gives 0.25.
                    bundle.putFloat("barcode_scaled_factor", ((float) thumbnailWidth) / source.getWidth());
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            } else {
                if (captureHandler != null) {
                    Message msg = Message.obtain(captureHandler, R.id.decode_failed);
                    msg.sendToTarget();
                }
            }
            break;
        }
        case R.id.quit: {
            running = false;
            // This is the decode thread's looper, since the handler runs there; loop() in
            // DecodeThread.run then returns.
            Looper.myLooper().quit();
            break;
        }
        default: {
            break;
        }
        }
    }
}
