package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Pangle ad SDK's ad loader (not served by any registry): there is no ad network,
 * so every request reports "no fill" (code 20001) through the listener's onError, on the main thread.
 */
public class TTAdNative {

    public static final int NO_FILL = 20001;

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        @Deprecated
        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        @Deprecated
        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static void noFill(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        noFill(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        noFill(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        noFill(() -> listener.onError(NO_FILL, "no fill"));
    }

    /**
     * The slot and timeout are ignored in this stub, so onTimeout is never called; Pangle's loader
     * calls onTimeout when no splash ad arrives within the timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        noFill(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        noFill(() -> listener.onError(NO_FILL, "no fill"));
    }
}
