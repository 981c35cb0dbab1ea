package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/**
 * Stand-in for Alibaba's Baichuan trade SDK (not served by any registry): init succeeds, and the
 * app opens Taobao links without it.
 */
public class AlibcTradeSDK {

    private static String isvVersion;

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    public static void setISVVersion(String version) {
        isvVersion = version;
    }

    public static String getISVVersion() {
        return isvVersion;
    }
}
