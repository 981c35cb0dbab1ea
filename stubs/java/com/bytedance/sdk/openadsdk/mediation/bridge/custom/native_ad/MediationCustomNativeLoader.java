package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the GroMore mediation's base of a custom network's feed ads (not served by any registry). */
public abstract class MediationCustomNativeLoader extends MediationCustomLoader {

    private final List<MediationCustomNativeAd> ads = new ArrayList<>();

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    /** Self-drawn ads (the app draws them) rather than the network's own views. */
    public boolean isNativeAd() {
        return true;
    }

    public boolean isExpressRender() {
        return false;
    }

    public final void callLoadSuccess(List<? extends MediationCustomNativeAd> loaded) {
        ads.addAll(loaded);
        loadSucceeded(0);
    }

    public List<MediationCustomNativeAd> getAds() {
        return ads;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
