package com.bytedance.sdk.openadsdk.mediation.custom;

/** Stand-in for the GroMore mediation's settings of a custom network's slot (not served by any registry). */
public class MediationCustomServiceConfig {

    private final String slotId;

    public MediationCustomServiceConfig(String slotId) {
        this.slotId = slotId;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }
}
