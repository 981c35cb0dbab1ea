package com.braritro.market.view.user;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;

/**
 * The comments with ratings that a user wrote on apps, paged from the first and last shown.
 */
public class UserRatingPresenter extends FeedContract.Presenter {

    private final FeedContract.View mView;
    private final String mUid;

    public UserRatingPresenter(FeedContract.View view, String uid) {
        super(view);
        mView = view;
        mUid = uid;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance().getUserFeedList(mUid, "comment", page, mView.findFirstItem(), mView.findLastItem());
    }
}
