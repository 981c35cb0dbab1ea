package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the Beizi ad SDK's native ad (not served by any registry): there is no ad network,
 * so a load reports "no fill" through onAdFailed, on the main thread.
 */
public class NativeUnifiedAd {

    private final NativeUnifiedAdListener listener;

    public NativeUnifiedAd(Context context, String posId, NativeUnifiedAdListener listener, long timeout, int count) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(SplashAd.NO_FILL));
    }

    public double getEcpm() {
        return 0;
    }

    public void setHideAdLogo(boolean hide) {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
    }
}
