package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's listener of a custom network's load (not served by any registry). */
public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... ads);

    void onAdLoadError(String code, String message);
}
