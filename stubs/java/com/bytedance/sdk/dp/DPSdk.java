package com.bytedance.sdk.dp;

import android.content.Context;

/**
 * Stand-in for Pangle's short-video content SDK (not served by any registry): there is no content
 * service, so init reports failure through the config's listener, and its widgets hold no videos.
 */
public class DPSdk {

    private static final IDPWidgetFactory factory = new IDPWidgetFactory();

    public static void init(Context context, String settingsFile, DPSdkConfig config) {
        if (config.getInitListener() != null) config.getInitListener().onInitComplete(false, "no content service");
    }

    public static IDPWidgetFactory factory() {
        return factory;
    }
}
