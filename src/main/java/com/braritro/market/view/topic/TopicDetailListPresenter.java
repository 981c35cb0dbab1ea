/*
 * Feeds a topic's detail list from DataManager.getTagFeedList. The request carries the tag, the
 * page, the view's first and last items, and one of the LIST_TYPE_* strings. Its filter accepts
 * "feed" entities mentioning "#tag#", but only after the first page.
 */
package com.braritro.market.view.topic;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;

public class TopicDetailListPresenter extends FeedContract.Presenter {

    /**
     * These list-type values are sent to the server. They are public static and not final, so any
     * code can reassign them.
     */
    public static String LIST_TYPE_LIVE = "live";
    public static String LIST_TYPE_HOT = "hot";
    public static String LIST_TYPE_NEWEST = "newest";
    public static String LIST_TYPE_ALL = "all";
    private FeedContract.View view;
    private String listType;
    private String tag;

    public TopicDetailListPresenter(FeedContract.View view, String tag, String listType) {
        super(view);
        this.view = view;
        this.tag = tag;
        this.listType = listType;
    }

    @Override
    public boolean filter(Feed entity) {
        // getPage() returns 0 on the first page, which makes this reject every entity there. On
        // later pages, only "feed" entities whose message contains "#tag#" pass.
        return getPage() != 0 && entity.getFeedType().equals("feed") && entity.getMessage().contains(String.format("#%s#", tag));
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean refresh, int page) {
        // Same request shape as the phone variant, but it goes to getTagFeedList.
        return DataManager.getInstance().getTagFeedList(tag, page, view.findFirstItem(), view.findLastItem(), listType);
    }
}
