/*
 * Stand-in for the camera part of the zbar scanner library (com.zbar.lib), which no registry
 * serves. The camera is a device: this drives it through Android's own android.hardware.Camera,
 * opening it on the preview surface, and hands single preview frames and autofocus results to
 * the scan loop's handlers as messages.
 */
package com.zbar.lib.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static final CameraManager sInstance = new CameraManager();

    private Camera mCamera;
    private boolean mPreviewing;

    private CameraManager() {
    }

    public static CameraManager get() {
        return sInstance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) throw new IOException("No camera");
            mCamera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** The next preview frame goes to handler as message what: obj the NV21 bytes, arg1 × arg2 its size. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** Focuses, then asks handler (message what) a moment later to focus again. */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (mCamera != null && mPreviewing) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                }
            });
        }
    }
}
