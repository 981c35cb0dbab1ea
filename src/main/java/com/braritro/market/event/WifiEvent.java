package com.braritro.market.event;

/**
 * A change of Wi-Fi: whether it was available before and is after; first is the state found at
 * start.
 */
public class WifiEvent {
    private final boolean first;
    private final boolean wifiAvailableBefore;
    private final boolean wifiAvailableAfter;

    public WifiEvent(boolean first, boolean wifiAvailableBefore, boolean wifiAvailableAfter) {
        this.first = first;
        this.wifiAvailableBefore = wifiAvailableBefore;
        this.wifiAvailableAfter = wifiAvailableAfter;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isWifiAvailableBefore() {
        return wifiAvailableBefore;
    }

    public boolean isWifiAvailableAfter() {
        return wifiAvailableAfter;
    }
}
