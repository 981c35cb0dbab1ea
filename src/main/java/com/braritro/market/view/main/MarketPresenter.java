/*
 * Supplies the market list's page requests to the async-list base. Each request asks DataManager
 * for the app list page, bounded by the view's current first and last item keys; isRefresh is not
 * used.
 */
package com.braritro.market.view.main;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;

public class MarketPresenter extends MarketContract.Presenter {

    private final MarketContract.View view;

    public MarketPresenter(MarketContract.View view) {
        super(view);
        this.view = view;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance()
                .getAppList("0", page, view.findFirstItem(), view.findLastItem());
    }
}
