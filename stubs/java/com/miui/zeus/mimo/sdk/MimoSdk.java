package com.miui.zeus.mimo.sdk;

import android.content.Context;

/** Stand-in for Xiaomi's Mimo ad SDK entry point (not served by any registry): init succeeds. */
public class MimoSdk {

    public interface InitCallback {
        void success();

        void fail(int errorCode, String message);
    }

    public static void init(Context context, InitCallback callback) {
        callback.success();
    }
}
