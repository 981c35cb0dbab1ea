/*
 * Requests one page of the apps a user follows, paging by the first and last items the fragment
 * shows, with the results going to the async list it drives.
 */
package com.braritro.market.view.user;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;
import com.braritro.market.view.demo.DemoFragment;

import java.util.List;

import rx.Observable;

/**
 * The apps that a user follows, paged from the first and last shown.
 */
public class UserFollowAppPresenter extends AsyncListPresenter<Result<List<Entity>>> {

    /**
     * Kept as the concrete fragment so that its findFirstItem and findLastItem can be called for
     * each request's cursors.
     */
    private final DemoFragment mView;
    private final String mUid;

    public UserFollowAppPresenter(DemoFragment view, String uid) {
        super(view);
        mView = view;
        mUid = uid;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance().getUserApkFollowList(mUid, page, mView.findFirstItem(), mView.findLastItem());
    }
}
