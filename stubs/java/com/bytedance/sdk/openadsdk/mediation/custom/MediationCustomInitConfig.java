package com.bytedance.sdk.openadsdk.mediation.custom;

/** Stand-in for the GroMore mediation's settings of a custom network's start (not served by any registry). */
public class MediationCustomInitConfig {

    private final String appId;

    public MediationCustomInitConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
