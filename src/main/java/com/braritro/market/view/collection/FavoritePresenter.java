/*
 * Requests favorites of one type, anchored on the view's first and last favorite ids. It passes
 * the results through unfiltered, unlike the album and feed presenters.
 */
package com.braritro.market.view.collection;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;

public class FavoritePresenter extends FavoriteContract.Presenter {

    private FavoriteContract.View mView;
    private String mType;

    public FavoritePresenter(FavoriteContract.View view, String type) {
        super(view);
        mView = view;
        mType = type;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean refresh, int lastItem) {
        return DataManager.getInstance()
                .getFavoriteList(mType, lastItem, mView.findFirstItem(), mView.findLastItem());
    }
}
