/*
 * Wraps an InstallState. getKey forwards to the state's own key, so getKey needs the event to have
 * been built with a non-null state.
 */
package com.braritro.market.event;

import com.braritro.market.model.InstallState;

/**
 * An install state has changed.
 */
public class InstallEvent {
    private final InstallState installState;

    public InstallEvent(InstallState installState) {
        this.installState = installState;
    }

    public InstallState getInstallState() {
        return installState;
    }

    public String getKey() {
        return installState.getKey();
    }
}
