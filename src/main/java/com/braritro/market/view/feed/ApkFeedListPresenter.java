/*
 * Presenter that requests APK feed pages from DataManager, passing the ids of the first and last
 * items the view currently holds.
 */
package com.braritro.market.view.feed;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;

public class ApkFeedListPresenter extends FeedContract.Presenter {

    private FeedContract.View mView;


    public ApkFeedListPresenter(FeedContract.View view) {
        super(view);
        mView = view;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        // The isRefresh flag is not used; both anchors are recomputed from the view's current list
        // on every request.
        return DataManager.getInstance().getApkFeedList(page, mView.findFirstItem(), mView.findLastItem());
    }
}
