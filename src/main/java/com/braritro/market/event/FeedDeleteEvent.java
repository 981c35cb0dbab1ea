package com.braritro.market.event;

/**
 * A feed was deleted.
 */
public class FeedDeleteEvent {
    public final String id;

    public FeedDeleteEvent(String id) {
        this.id = id;
    }
}
