/*
 * Runs on the capture activity's thread and drives the scan loop. Construction starts a
 * DecodeThread and the camera preview, then asks for the first frame to decode. Results come back
 * as messages. A failure asks for another preview frame for the decode thread. A success records
 * SUCCESS and hands the Result to the activity. restart_preview asks for a new frame only from
 * SUCCESS. Other messages return a result intent and finish, or open a URL. quitSynchronously
 * stops the preview, tells the decode thread to quit, waits for it, and drops pending decode
 * messages.
 */
package com.tornenex.tracker.qrcodescanner.decode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tornenex.tracker.QRCodeScannerCaptureActivity;
import com.tornenex.tracker.R;
import com.tornenex.tracker.qrcodescanner.camera.CameraManager;
import com.tornenex.tracker.qrcodescanner.view.ViewfinderResultPointCallback;
import com.tornenex.tracker.util.DebugLog;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
    private final QRCodeScannerCaptureActivity activity;
    private final DecodeThread decodeThread;
    private ScanState state;

    public CaptureActivityHandler(QRCodeScannerCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        // Starting in SUCCESS lets restartPreview, which acts only in that state, send the first
        // frame request.
        this.state = ScanState.SUCCESS;

        CameraManager.getInstance().startPreview();
        restartPreview();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case R.id.return_scan_result: {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                // message.obj must be the result Intent.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            }
            case R.id.launch_product_query: {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                String url = (String) message.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The URL opens as a separate document task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                activity.startActivity(intent);
                break;
            }
            case R.id.restart_preview: {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                restartPreview();
                break;
            }
            case R.id.decode_succeeded: {
                DebugLog.getCallerInfo();
                DebugLog.endLog();
                state = ScanState.SUCCESS;
                activity.handleDecode((Result) message.obj);
                break;
            }
            case R.id.decode_failed: {
                // Each failed frame brings one new request, so decoding repeats frame by frame
                // until it succeeds or quits.
                state = ScanState.PREVIEW;
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler());
                break;
            }
            case R.id.auto_focus: {
                break;
            }
            default:
                break;
        }
    }

    private void restartPreview() {
        // The guard does nothing in PREVIEW or DONE, so a frame request already pending is not
        // doubled.
        if (state == ScanState.SUCCESS) {
            state = ScanState.PREVIEW;
            // getHandler blocks until the decode thread has built its handler.
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler());
            activity.drawViewfinder();
        }
    }

    public final void quitSynchronously() {
        state = ScanState.DONE;
        CameraManager.getInstance().stopPreview();
        // The quit message makes DecodeHandler ignore later messages and end its looper, which
        // lets join below return.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        // Clears any result the decode thread posted before it stopped, so nothing is handled
        // after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
