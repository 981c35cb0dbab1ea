package com.bytedance.sdk.openadsdk.mediation.ad;

/** Stand-in for the GroMore mediation's ids of an ad's views (not served by any registry). */
public class MediationViewBinder {
}
