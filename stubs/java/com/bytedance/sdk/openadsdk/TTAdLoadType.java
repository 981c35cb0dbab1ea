package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's load types (not served by any registry). */
public enum TTAdLoadType {
    UNKNOWN,
    PRELOAD,
    LOAD
}
