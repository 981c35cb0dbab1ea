package com.braritro.market.event;

/**
 * A feed was taken off the headlines.
 */
public class FeedRemoveHeadlineEvent {
    private final String id;

    public FeedRemoveHeadlineEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
