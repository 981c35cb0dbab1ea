package com.braritro.market.event;

/**
 * A feed was blocked or unblocked.
 */
public class FeedBlockEvent {
    public final String id;
    public final boolean isBlocked;

    public FeedBlockEvent(String id, boolean isBlocked) {
        this.id = id;
        this.isBlocked = isBlocked;
    }
}
