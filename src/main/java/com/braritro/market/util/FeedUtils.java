package com.braritro.market.util;

import android.text.TextUtils;

import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedGoods;
import com.braritro.market.model.FeedReply;

import java.util.ArrayList;
import java.util.List;

/** Feeds in lists: finding a feed or reply by id, the kinds of feeds and what a feed row shows. */
public class FeedUtils {

    private static int indexOf(List<? extends Entity> list, String id, Class<?> type) {
        if (list == null || id == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            Entity entity = list.get(i);
            if (type.isInstance(entity) && id.equals(entity.getId())) return i;
        }
        return -1;
    }

    /** The index of the feed with this id in the list, -1 when it isn't there. */
    /** The urls of the feed's pictures. */
    public static List<String> getSourcePicList(Feed feed) {
        return new java.util.ArrayList<>(feed.getPicUrls());
    }

    /** The urls of the square thumbnails of the feed's pictures. */
    public static List<String> getSquarePicList(Feed feed) {
        List<String> list = new java.util.ArrayList<>();
        for (String url : feed.getPicUrls()) list.add(com.braritro.market.viewholder.v8.image.ImageUrlUtils.getThumbnailUrl(url));
        return list;
    }

    public static int findFeedIndexById(List<? extends Entity> list, String id) {
        return indexOf(list, id, Feed.class);
    }

    public static int findFeedReplyIndexById(List<? extends Entity> list, String id) {
        return indexOf(list, id, FeedReply.class);
    }

    public static boolean isURLType(String feedType) {
        return "url".equals(feedType);
    }

    public static boolean isDiscoveryType(String feedType) {
        return "discovery".equals(feedType);
    }

    public static boolean isAlbumType(String feedType) {
        return "album".equals(feedType);
    }

    /** The extra row (a link, app or album that the feed carries) is shown when the feed has one. */
    public static boolean showShowExtraLayout(Feed feed) {
        return feed != null && (!TextUtils.isEmpty(feed.getExtraTitle()) || !TextUtils.isEmpty(feed.getExtraUrl()));
    }

    /** Discoveries and links show the extra row's info line. */
    public static boolean canShowTinfo(String feedType) {
        return isDiscoveryType(feedType) || isURLType(feedType);
    }

    /** The names of the recent likers as the like row shows them. */
    public static String getLikeListToString(Feed feed) {
        return feed == null ? null : feed.getRecentLikeList();
    }

    /** The goods that the feed carries: its own goods and those it includes. */
    public static List<Entity> getGoods(Feed feed) {
        List<Entity> goods = new ArrayList<>();
        if (feed == null) return goods;
        FeedGoods feedGoods = feed.getFeedGoods();
        if (feedGoods != null) goods.add(feedGoods);
        if (feed.getIncludeGoods() != null) goods.addAll(feed.getIncludeGoods());
        return goods;
    }

    public static boolean hasGoods(Feed feed) {
        return !getGoods(feed).isEmpty();
    }

    /** The feed's menu (links, copy, share, the author's delete), from its page's "more" item. */
    public static void showMoreAction(Feed feed, androidx.fragment.app.FragmentActivity activity) {
        com.braritro.market.view.feed.FeedItemDialog.newInstance(feed, new String[0])
                .show(activity.getSupportFragmentManager(), null);
    }

    /** When an entity of a list came out (its dateline), the anchor of a search's further page. */
    public static String getDiscoveryTime(Entity entity) {
        return entity == null || entity.getDateline() == null ? null : String.valueOf(entity.getDateline());
    }
}
