/*
 * Feeds a phone-topic detail list by requesting pages from DataManager.getPhoneTopicDetail. Each
 * request carries the tag, the list type and the view's first and last items. Its filter accepts
 * only entities of type "feed" whose message contains the tag wrapped as "#tag#".
 */
package com.braritro.market.view.topic;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;

public class PhoneDetailListPresenter extends FeedContract.Presenter {

    private String tag;
    private String listType;
    private FeedContract.View view;

    public PhoneDetailListPresenter(FeedContract.View view, String tag, String listType) {
        super(view);
        this.view = view;
        this.tag = tag;
        this.listType = listType;
    }

    /**
     * Example: with tag "phone", a "feed" whose message contains "#phone#" passes. Any other feed
     * type, or a message without that exact wrapped tag, is rejected.
     */
    @Override
    public boolean filter(Feed entity) {
        return entity.getFeedType().equals("feed") && entity.getMessage().contains(String.format("#%s#", tag));
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean refresh, int page) {
        // The view's current first and last items are sent with the page number so the request can
        // position the page.
        return DataManager.getInstance().getPhoneTopicDetail(tag, page, view.findFirstItem(), view.findLastItem(), listType);
    }
}
