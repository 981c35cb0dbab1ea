package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

/** Stand-in for the TopOn ad SDK's native load listener (not served by any registry). */
public interface ATNativeNetworkListener {

    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError error);
}
