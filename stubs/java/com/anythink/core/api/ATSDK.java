package com.anythink.core.api;

import android.content.Context;

/** Stand-in for the TopOn ad SDK's entry point (not served by any registry): init does nothing. */
public class ATSDK {

    public static void init(Context context, String appId, String appKey) {
    }
}
