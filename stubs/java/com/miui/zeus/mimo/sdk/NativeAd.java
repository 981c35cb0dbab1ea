package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Xiaomi's Mimo native ad (not served by any registry): there is no ad network, so a
 * load reports "no fill" through onAdLoadFailed, on the main thread.
 */
public class NativeAd {

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int errorCode, String message);
    }

    public void load(String tagId, NativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(-300, "no fill"));
    }
}
