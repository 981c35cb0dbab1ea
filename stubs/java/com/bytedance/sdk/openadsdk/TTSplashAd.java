package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the Pangle ad SDK's splash ad (not served by any registry); the stand-in loads none. */
public interface TTSplashAd {

    View getSplashView();
}
