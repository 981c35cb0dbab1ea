package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad SDK's entry point (not served by any registry): init and start
 * succeed, so the app's code runs on; its ad requests then report "no fill".
 */
public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private static boolean initialized;
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static void init(Context context, TTAdConfig config) {
        initialized = true;
    }

    public static void start(Callback callback) {
        if (initialized) {
            callback.success();
        } else {
            callback.fail(4000, "not initialized");
        }
    }
}
