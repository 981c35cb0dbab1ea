package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle ad SDK's ad manager (not served by any registry): makes ad loaders. */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** Asks for the permissions the SDK would use; without an SDK there are none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
