/*
 * Supplies the discovery channel's page requests to the feed presenter: each request asks
 * DataManager for the discovery list at a page, bounded by the first and last items the bound view
 * reports.
 */
package com.braritro.market.view.main;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;

public class DiscoveryListPresenter extends FeedContract.Presenter {

    /**
     * Kept here so onCreateRequest can ask the view for the current first and last items.
     */
    private final FeedContract.View view;

    public DiscoveryListPresenter(FeedContract.View view) {
        super(view);
        this.view = view;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance().getDiscoveryList(page, view.findFirstItem(), view.findLastItem());
    }
}
