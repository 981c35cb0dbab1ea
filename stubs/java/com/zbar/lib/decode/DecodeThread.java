/*
 * Stand-in for the decoder thread of the zbar scanner library (com.zbar.lib), which no registry
 * serves. It decodes the preview frames that the camera hands over (message 769, NV21 bytes in
 * obj, width and height in arg1 and arg2) with ZXing, and answers the scan loop's handler:
 * 771 with the decoded text, or 770 to ask for the next frame.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.braritro.market.fragment.scanner.ScanFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private final ScanFragment mFragment;
    private final CountDownLatch mReady = new CountDownLatch(1);
    private Handler mHandler;

    DecodeThread(ScanFragment fragment) {
        mFragment = fragment;
        setDaemon(true);
    }

    Handler getHandler() {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        final MultiFormatReader reader = new MultiFormatReader();
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what != 769) return;
                Handler scanHandler = mFragment.getHandler();
                if (scanHandler == null) return;
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) message.obj,
                            message.arg1, message.arg2, 0, 0, message.arg1, message.arg2, false);
                    String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
                    scanHandler.obtainMessage(771, text).sendToTarget();
                } catch (ReaderException e) {
                    scanHandler.sendEmptyMessage(770);
                } finally {
                    reader.reset();
                }
            }
        };
        mReady.countDown();
        Looper.loop();
    }
}
