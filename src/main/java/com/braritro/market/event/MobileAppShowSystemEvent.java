package com.braritro.market.event;

/**
 * Whether the app lists show system apps.
 */
public class MobileAppShowSystemEvent {
    private final boolean showSystem;

    public MobileAppShowSystemEvent(boolean showSystem) {
        this.showSystem = showSystem;
    }

    public boolean isShowSystem() {
        return showSystem;
    }
}
