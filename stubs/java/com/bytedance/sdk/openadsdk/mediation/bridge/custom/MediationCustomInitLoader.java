package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

/**
 * Stand-in for the GroMore mediation's base of a custom network's start (not served by any
 * registry): the mediation loads the subclass by name; here it is called directly.
 */
public abstract class MediationCustomInitLoader {

    private volatile boolean init;

    public abstract String getNetworkSdkVersion();

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);

    public boolean isInit() {
        return init;
    }

    public final void callInitSuccess() {
        init = true;
    }
}
