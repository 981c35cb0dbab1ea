package com.braritro.market.fragment.scanner;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.fragment.BaseFragment;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.ScanHandler;

/**
 * The scanner page: the camera preview on a surface, with the scan loop (ScanHandler) running
 * while the page is shown. A decoded text goes to the host activity's ScanDecodeListener.
 */
public class ScanFragment extends BaseFragment implements SurfaceHolder.Callback {

    /** The host, told of each decoded text. */
    public interface ScanDecodeListener {
        void onHandleDecode(String result);
    }

    private SurfaceHolder mSurfaceHolder;
    private boolean mHasSurface = false;
    private boolean mScanRequested = false;
    private ScanHandler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        mSurfaceHolder = ((SurfaceView) view.findViewById(R.id.scan_preview)).getHolder();
        mSurfaceHolder.addCallback(this);
        return view;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** Opens the camera and starts the scan loop once the preview surface exists; restarts a loop that stopped. */
    public void startScan() {
        mScanRequested = true;
        if (!mHasSurface) {
            return;
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(772);
            return;
        }
        try {
            CameraManager.get().openDriver(mSurfaceHolder);
            mHandler = new ScanHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.msg_camera_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    public void stopScan() {
        mScanRequested = false;
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    public void handleDecode(String result) {
        if (getActivity() instanceof ScanDecodeListener) {
            ((ScanDecodeListener) getActivity()).onHandleDecode(result);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is freed while the screen is away; the pager starts the loop again.
        boolean requested = mScanRequested;
        stopScan();
        mScanRequested = requested;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mScanRequested) startScan();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mScanRequested) startScan();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }
}
