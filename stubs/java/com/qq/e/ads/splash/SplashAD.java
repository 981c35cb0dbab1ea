package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's splash ad (not served by any registry): there is no ad network,
 * so a fetch reports "no fill" through the listener's onNoAD, on the main thread.
 */
public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(AdError.NO_FILL, "no fill")));
    }

    /** Shows a fetched ad in the container; with no ad fetched nothing is shown. */
    public void showAd(ViewGroup container) {
    }
}
