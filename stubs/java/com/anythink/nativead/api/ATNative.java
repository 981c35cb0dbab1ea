package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Stand-in for the TopOn ad SDK's native ad loader (not served by any registry): there is no ad
 * network, so a request reports "no fill" through onNativeAdLoadFail, on the main thread, and no
 * ad is cached.
 */
public class ATNative {

    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoadFail(new AdError("4001", "no fill")));
    }

    /** The cached ad; none without an ad network. */
    public NativeAd getNativeAd() {
        return null;
    }
}
