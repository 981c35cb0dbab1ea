package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Stand-in for the Beizi ad SDK's splash ad (not served by any registry): there is no ad network,
 * so a load reports "no fill" through onAdFailedToLoad, on the main thread.
 */
public class SplashAd {

    public static final int NO_FILL = 3;

    private final AdListener listener;

    public SplashAd(Context context, View skipView, String posId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public SplashAd(Context context, View skipView, String posId, AdListener listener, int timeout) {
        this(context, skipView, posId, listener, (long) timeout);
    }

    public void loadAd(int widthDp, int heightDp) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(NO_FILL));
    }

    public double getEcpm() {
        return 0;
    }

    public void show(ViewGroup container) {
    }

    public void cancel(Context context) {
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
    }
}
