/*
 * Entities are classified by comparing entityType with fixed strings. Two private walkers, first
 * and last, scan a list with a Kind predicate built from those checks, and the typed finders cast
 * what they return. removeReduplicatedEntity builds a key set from the existing list and removes
 * matches from the incoming data in place. matchEntity walks the cards of one type and stops when
 * its callback asks it to.
 */
package com.braritro.market.util;

import android.text.TextUtils;

import com.braritro.market.model.Album;
import com.braritro.market.model.Entity;
import com.braritro.market.model.EntityCard;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.ServiceApp;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Entity lists: the kind of an entity by its entityType, the first and last entity of a kind
 * (the paging cursors of the lists), and dropping items that a list shows already.
 */
public class EntityUtils {

    /** Called for each child of the matching cards; true stops the search. */
    public interface OnMatchEntity<T extends EntityCard> {
        /**
         * cardIndex is the card's position in the outer list and childIndex the child's position
         * in that card's entities; returning true ends matchEntity at once, so no later child or
         * card is seen.
         */
        boolean onMatch(T card, int cardIndex, Entity child, int childIndex);
    }

    /**
     * Both "feed" and "discovery" count as feeds, so the feed finders pick up either; a null type
     * gives false because the literal is the receiver of equals.
     */
    public static boolean isFeedType(String entityType) {
        return "feed".equals(entityType) || "discovery".equals(entityType);
    }

    public static boolean isFeedreply(String entityType) {
        return "feed_reply".equals(entityType);
    }

    public static boolean isAlbumType(String entityType) {
        return "album".equals(entityType);
    }

    public static boolean isApkType(String entityType) {
        return "apk".equals(entityType);
    }

    public static boolean isMessageCardType(String entityType) {
        return "messageCard".equals(entityType);
    }

    public static boolean isGridCardType(String entityType) {
        return "gridCard".equals(entityType);
    }

    public static boolean isListCardType(String entityType) {
        return "listCard".equals(entityType);
    }

    public static boolean isDocListCardType(String entityType) {
        return "docListCard".equals(entityType);
    }

    public static boolean isImageListCardType(String entityType) {
        return "imageListCard".equals(entityType);
    }

    public static boolean isLinkCardType(String entityType) {
        return "linkCard".equals(entityType);
    }

    /**
     * Unlike the exact checks above, any type ending in "Card" matches, e.g. "gridCard" or
     * "docListCard"; the test is case-sensitive, so "gridcard" does not match.
     */
    public static boolean isEndsWithCard(String entityType) {
        return entityType != null && entityType.endsWith("Card");
    }

    /**
     * Type and id joined by a dash, so a feed and an album that share id 12 give "feed-12" and
     * "album-12" and are not duplicates of each other.
     */
    private static String keyOf(Entity entity) {
        return entity.getEntityType() + "-" + entity.getId();
    }

    /**
     * Drops from data the entities (same type and id) that list holds already; those dropped are
     * added to removed when it is given.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> void removeReduplicatedEntity(List<? extends Entity> data, List<? extends Entity> list, List<T> removed) {
        // With a null data or list nothing changes; an empty list removes nothing.
        if (data == null || list == null) return;
        Set<String> keys = new HashSet<>();
        for (Entity entity : list) {
            // Entities with a null id never enter the key set, and below they are never removed.
            if (entity != null && entity.getId() != null) keys.add(keyOf(entity));
        }
        Iterator<? extends Entity> iterator = data.iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next();
            if (entity != null && entity.getId() != null && keys.contains(keyOf(entity))) {
                // Removing through the iterator keeps the walk valid, so data must support
                // removal; every repeat of a key in data is dropped, not only the first.
                iterator.remove();
                // The cast is not checked at run time, so removed receives each dropped entity
                // whatever its class.
                if (removed != null) removed.add((T) entity);
            }
        }
    }

    private interface Kind {
        boolean is(String entityType);
    }

    /**
     * Returns the first non-null entity whose type the kind accepts, or null for a null list or no
     * match.
     */
    private static Entity first(List<? extends Entity> list, Kind kind) {
        if (list == null) return null;
        for (Entity entity : list) {
            if (entity != null && kind.is(entity.getEntityType())) return entity;
        }
        return null;
    }

    private static Entity last(List<? extends Entity> list, Kind kind) {
        if (list == null) return null;
        // Walks backwards, so in [feed A, album, feed B] the last feed is B.
        for (int i = list.size() - 1; i >= 0; i--) {
            Entity entity = list.get(i);
            if (entity != null && kind.is(entity.getEntityType())) return entity;
        }
        return null;
    }

    public static Feed findFirstFeedType(List<? extends Entity> list) {
        // The cast assumes a feed-type entity is a Feed; another class with that type throws
        // ClassCastException.
        return (Feed) first(list, EntityUtils::isFeedType);
    }

    public static Feed findLastFeedType(List<? extends Entity> list) {
        return (Feed) last(list, EntityUtils::isFeedType);
    }

    public static FeedReply findFirstFeedReplyType(List<? extends Entity> list) {
        return (FeedReply) first(list, EntityUtils::isFeedreply);
    }

    public static FeedReply findLastFeedReplyType(List<? extends Entity> list) {
        return (FeedReply) last(list, EntityUtils::isFeedreply);
    }

    public static Entity findFirstFeedAndReplyType(List<? extends Entity> list) {
        // Feeds and replies count together, so the result is whichever of them comes first.
        return first(list, type -> isFeedType(type) || isFeedreply(type));
    }

    public static Entity findLastFeedAndReplyType(List<? extends Entity> list) {
        return last(list, type -> isFeedType(type) || isFeedreply(type));
    }

    public static Album findFirstAlbumType(List<? extends Entity> list) {
        return (Album) first(list, EntityUtils::isAlbumType);
    }

    public static Album findLastAlbumType(List<? extends Entity> list) {
        return (Album) last(list, EntityUtils::isAlbumType);
    }

    public static ServiceApp findFirstApkType(List<? extends Entity> list) {
        return (ServiceApp) first(list, EntityUtils::isApkType);
    }

    public static ServiceApp findLastApkType(List<? extends Entity> list) {
        return (ServiceApp) last(list, EntityUtils::isApkType);
    }

    public static Entity findFirstItem(List<? extends Entity> list, String entityType) {
        // TextUtils.equals treats two nulls as equal, so a null entityType finds the first entity
        // that has no type.
        return first(list, type -> TextUtils.equals(type, entityType));
    }

    public static Entity findLastItem(List<? extends Entity> list, String entityType) {
        return last(list, type -> TextUtils.equals(type, entityType));
    }

    public static Entity findEntity(List<? extends Entity> list, String entityType) {
        return findFirstItem(list, entityType);
    }

    public static Entity findByEntityType(List<? extends Entity> list, String entityType) {
        return findFirstItem(list, entityType);
    }

    /** Hands each child of entityType childType in the cards of type cardType to the callback. */
    @SuppressWarnings("unchecked")
    public static <T extends EntityCard> void matchEntity(List<? extends Entity> list, String cardType, String childType, OnMatchEntity<T> callback) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            Entity entity = list.get(i);
            // Entries that are not EntityCard, or whose type differs from cardType, are skipped.
            if (!(entity instanceof EntityCard) || !TextUtils.equals(entity.getEntityType(), cardType)) continue;
            // Only EntityCard is verified; T is whatever the caller chose.
            T card = (T) entity;
            List<Entity> children = card.getEntities();
            if (children == null) continue;
            for (int j = 0; j < children.size(); j++) {
                Entity child = children.get(j);
                // Null children are skipped, and the callback is asked only about children of
                // childType.
                if (child != null && TextUtils.equals(child.getEntityType(), childType) && callback.onMatch(card, i, child, j)) {
                    return;
                }
            }
        }
    }
}
