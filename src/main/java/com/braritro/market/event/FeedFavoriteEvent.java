/*
 * Records a feed's new favorite state and applies it to a Feed by building a new one whose
 * UserAction has favorite set to 1 or 0.
 */
package com.braritro.market.event;

import com.braritro.market.model.Feed;
import com.braritro.market.model.UserAction;

/**
 * A feed was added to or removed from the favorites.
 */
public class FeedFavoriteEvent {
    private final String id;
    private final boolean favorite;

    public FeedFavoriteEvent(String id, boolean favorite) {
        this.id = id;
        this.favorite = favorite;
    }

    public String getId() {
        return id;
    }

    public String getFeedId() {
        return id;
    }

    public boolean isfavorite() {
        return favorite;
    }

    public Feed handleEvent(Feed feed) {
        // A feed without a user action starts from UserAction.newBuilder().build(), so only
        // favorite comes from this event.
        UserAction action = feed.getUserAction() == null ? UserAction.newBuilder().build() : feed.getUserAction();
        return Feed.newBuilder(feed).userAction(UserAction.newBuilder(action).favorite(favorite ? 1 : 0).build()).build();
    }

    /**
     * Gives the same result as handleEvent, just as getFeedId returns the same id as getId.
     */
    public Feed updateFeed(Feed feed) {
        return handleEvent(feed);
    }
}
