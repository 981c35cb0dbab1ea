package com.braritro.market.event;

/**
 * The uninstall state under key has changed (DataManager keeps the state).
 */
public class UninstallEvent {
    public final String key;

    public UninstallEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
