package com.braritro.market.view.user;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;

/**
 * The discoveries (shared apps and links) that a user posted, paged from the first and last shown.
 */
public class UserDiscoveryListPresenter extends FeedContract.Presenter {

    private final FeedContract.View mView;
    private final String mUid;

    public UserDiscoveryListPresenter(FeedContract.View view, String uid) {
        super(view);
        mView = view;
        mUid = uid;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance().getUserFeedList(mUid, "discovery", page, mView.findFirstItem(), mView.findLastItem());
    }
}
