package com.braritro.market.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The camera's preview, whose frames are searched for a QR code (zxing) inside the decode
 * rectangle; the text of a code found goes to the listener on the main thread. The camera runs
 * between startCamera and stopCamera, focusing again at the autofocus interval.
 */
@SuppressWarnings("deprecation")
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader mReader = new QRCodeReader();
    private OnQRCodeReadListener mListener;
    private boolean mDecodingEnabled = true;
    private long mAutofocusInterval;
    private Camera mCamera;
    private Point mPreviewPoint;
    private Rect mDecodeRect;
    private boolean mSurfaceReady;

    private final Runnable mAutoFocus = new Runnable() {
        @Override
        public void run() {
            if (mCamera == null) return;
            try {
                mCamera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // focusing fails while the preview is not running; the next interval tries again
            }
            if (mAutofocusInterval > 0) mMainHandler.postDelayed(this, mAutofocusInterval);
        }
    };

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        mListener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        mDecodingEnabled = enabled;
    }

    public void setAutofocusInterval(long intervalMillis) {
        mAutofocusInterval = intervalMillis;
    }

    /** Opens the camera and learns its preview size (getPreviewPoint). */
    public void prepareCamera() {
        if (mCamera != null) return;
        mCamera = Camera.open();
        if (mCamera == null) throw new IllegalStateException("no camera");
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewPoint = new Point(size.width, size.height);
    }

    /** The camera's preview size (width, height), or null until the camera is prepared. */
    public Point getPreviewPoint() {
        return mPreviewPoint;
    }

    /** The part of the preview frames, in preview pixels, that is searched for a code. */
    public void setDecodeRect(Rect rect) {
        mDecodeRect = rect;
    }

    public void startCamera() {
        prepareCamera();
        if (mSurfaceReady) startPreview();
    }

    public void stopCamera() {
        mMainHandler.removeCallbacks(mAutoFocus);
        if (mCamera == null) return;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
        } catch (java.io.IOException e) {
            stopCamera();
            throw new IllegalStateException("no preview", e);
        }
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        if (mAutofocusInterval > 0) mMainHandler.postDelayed(mAutoFocus, mAutofocusInterval);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mDecodingEnabled || mListener == null || mPreviewPoint == null) return;
        String text = decode(data, mPreviewPoint.x, mPreviewPoint.y, mDecodeRect);
        if (text != null) mMainHandler.post(() -> {
            if (mListener != null) mListener.onQRCodeRead(text);
        });
    }

    /** The text of a QR code in the rectangle of an NV21 frame (the whole frame without one). */
    public String decode(byte[] frame, int width, int height, Rect rect) {
        Rect r = rect == null ? new Rect(0, 0, width, height) : rect;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height,
                    r.left, r.top, r.width(), r.height(), false);
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception notFound) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
