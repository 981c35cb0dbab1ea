/*
 * Builds each page request for feed search results. It passes the stored search type and keyword,
 * the page number and the view's first and last items to DataManager. getKeyword returns the same
 * keyword. The refresh flag is ignored, so a refresh and a next-page load differ only in their
 * page and bounds.
 */
package com.braritro.market.view.search;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;

public class SearchFeedPresenter extends SearchFeedContract.Presenter {

    private final FeedContract.View view;
    private final String keyword;
    private final String searchType;

    public SearchFeedPresenter(FeedContract.View view, String keyword, String searchType) {
        super(view);
        this.view = view;
        this.keyword = keyword;
        this.searchType = searchType;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance()
                .searchWithFeedType(searchType, keyword, page, view.findFirstItem(), view.findLastItem());
    }

    @Override
    public String getKeyword() {
        return keyword;
    }
}
