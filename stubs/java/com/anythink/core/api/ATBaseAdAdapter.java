package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the TopOn ad SDK's base of a custom network's adapter (not served by any registry):
 * the SDK loads the subclass by name; here it is called directly. A failure is kept and told to
 * the load listener.
 */
public abstract class ATBaseAdAdapter {

    protected ATCustomLoadListener mLoadListener;
    protected ATBiddingListener mBiddingListener;
    private String failCode;
    private String failMessage;

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract void destory();

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        return false;
    }

    /** Starts a load with the listener of its result (what the SDK does before loadCustomNetworkAd). */
    public void internalLoad(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATCustomLoadListener listener) {
        mLoadListener = listener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
    }

    public final void notifyATLoadFail(String code, String message) {
        failCode = code;
        failMessage = message;
        if (mLoadListener != null) mLoadListener.onAdLoadError(code, message);
    }

    public final void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public String getFailCode() {
        return failCode;
    }

    public String getFailMessage() {
        return failMessage;
    }
}
