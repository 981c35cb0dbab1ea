package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the GroMore mediation's view of a loaded feed ad (not served by any registry). */
public interface MediationNativeManager {
    boolean hasDislike();
}
