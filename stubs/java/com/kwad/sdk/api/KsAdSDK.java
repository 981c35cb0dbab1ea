package com.kwad.sdk.api;

import android.content.Context;

/** Stand-in for the Kuaishou ad and content SDK (not served by any registry): init succeeds; its pages hold no content. */
public class KsAdSDK {

    private static final KsLoadManager loadManager = new KsLoadManager();

    public static boolean init(Context context, String appId) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
