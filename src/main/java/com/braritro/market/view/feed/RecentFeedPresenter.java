/*
 * Fetches recent-feed pages for a FeedContract view, sending the view's first and last feed ids as
 * cursors on both refresh and load-more. Its result goes to the view unchanged.
 */
package com.braritro.market.view.feed;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;

public class RecentFeedPresenter extends FeedContract.Presenter {

    private FeedContract.View mView;

    public RecentFeedPresenter(FeedContract.View view) {
        super(view);
        this.mView = view;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance()
                .getRecentFeedList(
                        page,
                        mView.findFirstItem(),
                        mView.findLastItem()
                );
    }
}
