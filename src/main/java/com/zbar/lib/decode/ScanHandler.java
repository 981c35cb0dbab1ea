/*
 * Runs a camera scan loop as message handling on the thread that created it. Startup is posted: it
 * launches a DecodeThread, starts the camera preview, and asks for the first frame and autofocus.
 * Frames go to the decode thread's handler under code 769, and replies come back here to refocus,
 * request frames, deliver a decoded string to the fragment, or restart. The shared mState gates
 * each step, and quitSynchronously sets DONE to stop the cycle.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Message;

import com.braritro.market.fragment.scanner.ScanFragment;
import com.zbar.lib.camera.CameraManager;

public final class ScanHandler extends Handler {

    DecodeThread mDecodeThread = null;
    ScanFragment mFragment;
    private State mState;

    /**
     * 构造函数，开启一个解码线程，并立即开启预览和扫码
     */
    public ScanHandler(ScanFragment fragment) {
        this.mFragment = fragment;
        // Startup runs later on this thread's looper, so a quitSynchronously call made before it
        // runs makes the runnable return at once.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mState == State.DONE) {
                    return;
                }
                mDecodeThread = new DecodeThread(mFragment);
                mDecodeThread.start();
                // Set to SUCCESS first because restartPreviewAndDecode acts only from that state.
                mState = State.SUCCESS; // 开启的时候首先变为成功
                CameraManager.get().startPreview(); //开启预览
                restartPreviewAndDecode(); //重新开启预览解码
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 768: // 自动对焦
                if (mState == State.PREVIEW) {
                    // Passes the same code back, so focusing repeats for as long as the state
                    // stays PREVIEW.
                    CameraManager.get().requestAutoFocus(this, 768);
                }
                break;
            case 770: // 进入预览状态，请求下一帧
                this.mState = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(),
                        769);
                break;
            case 771: // 解码成功
                this.mState = State.SUCCESS;
                // The decoded result arrives as a String in message.obj.
                mFragment.handleDecode((String) message.obj);// 解析成功，回调
                break;
            case 772: // 重新开启预览和解码
                restartPreviewAndDecode();
                break;
            default:
                break;

        }
    }

    /**
     * 停止预览并清除待处理的消息
     */
    public void quitSynchronously() {
        // DONE makes the autofocus and restart guards, and any still-pending startup, do nothing.
        mState = State.DONE;
        CameraManager.get().stopPreview();
        removeMessages(771);
        removeMessages(770);
        removeMessages(769);
        removeMessages(768);
    }

    /**
     * 重新开启摄像头预览和解码
     */
    private void restartPreviewAndDecode() {
        // Moving to PREVIEW here means a repeated restart message issues no second request until
        // another success.
        if (this.mState == State.SUCCESS) {
            this.mState = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(),
                    769);
            CameraManager.get().requestAutoFocus(this, 768);
        }
    }

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

}
