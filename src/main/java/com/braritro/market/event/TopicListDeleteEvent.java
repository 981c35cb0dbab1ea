package com.braritro.market.event;

/**
 * A topic was removed from the user's list.
 */
public class TopicListDeleteEvent {
    public final String id;

    public TopicListDeleteEvent(String id) {
        this.id = id;
    }
}
