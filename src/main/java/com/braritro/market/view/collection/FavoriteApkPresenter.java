/*
 * Loads the pages of the favorite entities of one type for a DemoFragment. Each request passes to
 * DataManager the type given at construction, the page number, and the view's current first and
 * last items.
 */
package com.braritro.market.view.collection;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;
import com.braritro.market.view.demo.DemoFragment;

import java.util.List;

import rx.Observable;

/**
 * The favorite apps or games (the type), paged from the first and last shown.
 */
public class FavoriteApkPresenter extends AsyncListPresenter<Result<List<Entity>>> {

    /**
     * Kept as a DemoFragment so that onCreateRequest can call its findFirstItem and findLastItem
     * on each page request.
     */
    private final DemoFragment mView;
    private final String mType;

    public FavoriteApkPresenter(DemoFragment view, String type) {
        super(view);
        mView = view;
        mType = type;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance().getFavoriteList(mType, page, mView.findFirstItem(), mView.findLastItem());
    }
}
