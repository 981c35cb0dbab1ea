/*
 * Supplies the request for one page of the albums a user made, which AlbumListContract's Presenter
 * asks for on each refresh or next page.
 */
package com.braritro.market.view.album;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.main.AlbumListContract;

import java.util.List;

import rx.Observable;

/**
 * The albums that a user made, paged from the first and last shown.
 */
public class UserAlbumListPresenter extends AlbumListContract.Presenter {

    private final AlbumListContract.View mView;
    private final String mUid;

    public UserAlbumListPresenter(AlbumListContract.View view, String uid) {
        super(view);
        mView = view;
        mUid = uid;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        // Each request sends the user id, the page, and the view's first and last items, whether
        // it is a refresh or not.
        return DataManager.getInstance().getUserAlbumList(mUid, page, mView.findFirstItem(), mView.findLastItem());
    }
}
