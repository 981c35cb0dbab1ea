package com.braritro.market.event;

/**
 * A feed was deleted (the picture screens' name for it).
 */
public class FeedDeletedEvent {
    public final String feedId;

    public FeedDeletedEvent(String feedId) {
        this.feedId = feedId;
    }
}
