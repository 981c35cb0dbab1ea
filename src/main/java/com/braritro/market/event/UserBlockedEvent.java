package com.braritro.market.event;

import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A user was blocked or ignored: the lists drop what the user wrote. The filters answer null
 * for an item of the user, the same item when nothing of the user is in it, and a copy without
 * the user's replies otherwise.
 */
public class UserBlockedEvent {
    private final UserProfile userProfile;

    public UserBlockedEvent(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    private boolean isOfUser(String uid) {
        return userProfile.getUid().equals(uid);
    }

    private List<FeedReply> withoutUser(List<FeedReply> rows) {
        if (rows == null) return null;
        List<FeedReply> kept = new ArrayList<>();
        for (FeedReply row : rows) {
            if (!isOfUser(row.getUid())) kept.add(row);
        }
        return kept.size() == rows.size() ? rows : kept;
    }

    public Feed removeFromChildList(Feed feed) {
        if (isOfUser(feed.getUid())) return null;
        List<FeedReply> rows = withoutUser(feed.getReplyRows());
        return rows == feed.getReplyRows() ? feed : Feed.newBuilder(feed).replyRows(rows).build();
    }

    public FeedReply removeFeedReply(FeedReply reply) {
        if (isOfUser(reply.getUid())) return null;
        List<FeedReply> rows = withoutUser(reply.getReplyRows());
        return rows == reply.getReplyRows() ? reply : FeedReply.builder(reply).setReplyRows(rows).build();
    }

    public Feed filterFeed(Feed feed) {
        return removeFromChildList(feed);
    }

    public FeedReply filterReply(FeedReply reply) {
        return removeFeedReply(reply);
    }
}
