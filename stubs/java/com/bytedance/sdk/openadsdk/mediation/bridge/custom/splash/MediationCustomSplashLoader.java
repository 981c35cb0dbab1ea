package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

/** Stand-in for the GroMore mediation's base of a custom network's splash ad (not served by any registry). */
public abstract class MediationCustomSplashLoader extends MediationCustomLoader {

    private boolean shown;
    private boolean dismissed;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(ViewGroup container);

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.ADN_NO_READY_API;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public final void callLoadSuccess() {
        loadSucceeded(0);
    }

    public final void callLoadSuccess(double ecpm) {
        loadSucceeded(ecpm);
    }

    public final void callSplashAdShow() {
        shown = true;
    }

    /**
     * Does nothing in this stub; in GroMore the click is passed on to the app's splash listener.
     */
    public final void callSplashAdClicked() {
    }

    public final void callSplashAdDismiss() {
        dismissed = true;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
