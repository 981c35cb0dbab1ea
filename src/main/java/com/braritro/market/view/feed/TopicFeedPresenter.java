/*
 * Loads and filters feed entries for one topic tag. Each page comes from DataManager's tag feed
 * list, bounded by the view's first and last items. The filter keeps only "feed" entries whose
 * message holds the tag.
 */
package com.braritro.market.view.feed;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;

public class TopicFeedPresenter extends FeedContract.Presenter {

    private FeedContract.View view;
    private String tag;

    public TopicFeedPresenter(FeedContract.View view, String tag) {
        super(view);
        this.view = view;
        this.tag = tag;
    }

    @Override
    public boolean filter(Feed feed) {
        // For tag "news", only messages containing "#news#" pass, and the type check runs first.
        return feed.getFeedType().equals("feed") &&
                feed.getMessage().contains(String.format("#%s#", tag));
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance()
                .getTagFeedList(tag, page, view.findFirstItem(), view.findLastItem());
    }
}
