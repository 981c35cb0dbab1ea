/*
 * Applies EventBus feed events to a list of entities that the caller owns, and edits that list in
 * place. The caller must call register before any events arrive and unregister when done. Each
 * handler asks the interceptor first; if the interceptor takes the event, the list is left
 * untouched. Otherwise the handler finds the feed by id, then replaces it with the event's changed
 * copy or removes it.
 */
package com.braritro.market.view.feed;

import com.braritro.market.event.FeedBlockEvent;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedEditorChoiceEvent;
import com.braritro.market.event.FeedFavoriteEvent;
import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.event.FeedReplyBlockEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.util.FeedUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Keeps a shown list of feeds in step with the feed events of the EventBus: likes, replies,
 * favorites, recommendations, deletions, blocks. The interceptor sees each event first and may
 * take it over.
 */
public class FeedEventProcessor {

    /**
     * The interceptor is called with the event object, so one implementation can tell event kinds
     * apart by type.
     */
    public interface EventInterceptor {
        /** True when the event is handled by the list itself. */
        boolean shouldInterceptFeedEvent(Object event);
    }

    /**
     * Changes go straight into the caller's list; nothing here refreshes a view that shows it.
     */
    private final List<Entity> mList;
    private final EventInterceptor mInterceptor;

    public FeedEventProcessor(List<Entity> list, EventInterceptor interceptor) {
        mList = list;
        mInterceptor = interceptor;
    }

    /**
     * The isRegistered check makes a second register call do nothing.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null interceptor means every event is applied to the list here.
     */
    private boolean intercepted(Object event) {
        return mInterceptor != null && mInterceptor.shouldInterceptFeedEvent(event);
    }

    private int indexOf(String id) {
        return FeedUtils.findFeedIndexById(mList, id);
    }

    private interface Change {
        Feed apply(Feed feed);
    }

    /**
     * When the id is not found the index is -1 and nothing changes. The entry at a found index is
     * cast to Feed and replaced by what the event returns.
     */
    private void update(String id, Change change) {
        int index = indexOf(id);
        if (index >= 0) mList.set(index, change.apply((Feed) mList.get(index)));
    }

    @Subscribe
    public void onFeedPosted(FeedPostEvent event) {
        // A post event is only offered to the interceptor; this class never changes the list for
        // it, whatever the interceptor answers.
        intercepted(event);
    }

    @Subscribe
    public void onFeedLike(FeedLikeEvent event) {
        if (!intercepted(event)) update(event.getId(), event::handleEvent);
    }

    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        // A reply event names its feed through the reply's feedId, not an id of its own.
        if (!intercepted(event)) update(event.getFeedReply().getFeedId(), event::handleEvent);
    }

    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        if (!intercepted(event)) update(event.getFeedReply().getFeedId(), event::handleEvent);
    }

    @Subscribe
    public void onFeedReplyBlock(FeedReplyBlockEvent event) {
        if (!intercepted(event)) update(event.getFeedReply().getFeedId(), event::handleEvent);
    }

    @Subscribe
    public void onFeedFavorite(FeedFavoriteEvent event) {
        if (!intercepted(event)) update(event.getId(), event::handleEvent);
    }

    @Subscribe
    public void onFeedEditorChoice(FeedEditorChoiceEvent event) {
        if (!intercepted(event)) update(event.getId(), event::handleEvent);
    }

    @Subscribe
    public void onFeedDelete(FeedDeleteEvent event) {
        if (intercepted(event)) return;
        // Deleting and blocking both drop the whole entry when its id is in the list.
        int index = indexOf(event.id);
        if (index >= 0) mList.remove(index);
    }

    @Subscribe
    public void onFeedBlock(FeedBlockEvent event) {
        if (intercepted(event)) return;
        int index = indexOf(event.id);
        if (index >= 0) mList.remove(index);
    }

    @Subscribe
    public void onUserBlocked(UserBlockedEvent event) {
        if (intercepted(event)) return;
        // Walks by index and steps back after each removal. Example: with [A, B, C], removing B at
        // i=1 sets i to 0, and the loop's increment then looks at C, which has shifted into slot
        // 1.
        for (int i = 0; i < mList.size(); i++) {
            if (!(mList.get(i) instanceof Feed)) continue;
            Feed feed = (Feed) mList.get(i);
            Feed kept = event.removeFromChildList(feed);
            // A null result drops the feed. A different object replaces it in place, and the same
            // object leaves the entry alone.
            if (kept == null) {
                mList.remove(i--);
            } else if (kept != feed) {
                mList.set(i, kept);
            }
        }
    }
}
