/*
 * Wraps one Camera for the scanner screen and hands out single preview frames on request. init
 * creates the shared instance, and openDriver opens the camera onto a surface. startPreview must
 * follow before requestPreviewFrame does anything, and each request arms a one-shot callback whose
 * frame goes to the given handler. stopPreview and closeDriver undo these steps.
 */
package com.tornenex.tracker.qrcodescanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.tornenex.tracker.R;

import java.io.IOException;

/**
 * Owns the camera for the scanner screen. Each requestPreviewFrame hands one preview frame to the
 * given handler as an R.id.decode message (obj the YUV data, arg1 width, arg2 height).
 */
public final class CameraManager implements Camera.PreviewCallback {
    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static CameraManager cameraManager;
    private Camera camera;
    private boolean previewing;
    private Handler previewHandler;

    /** Creates the single instance; the context is not needed by the camera itself. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera, and that case
            // becomes an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        // Repeated calls do nothing while previewing is true.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is cleared before stopping so that no frame arrives after
            // stopPreview, and the handler is dropped too.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    public void requestPreviewFrame(Handler handler) {
        if (camera != null && previewing) {
            previewHandler = handler;
            // Gives one frame per call, so the decode side must call again for each further frame.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (previewHandler != null) {
            previewHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
            // Cleared after sending, so each request reaches a handler at most once.
            previewHandler = null;
        }
    }

    /** The whole frame is searched. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height);
    }
}
