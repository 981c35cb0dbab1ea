/*
 * Loads a user's liked items page by page from DataManager.getUserLikeList. Each request carries
 * the uid given to the constructor and the view's first and last items. Unlike the topic
 * presenters, it adds no filter of its own.
 */
package com.braritro.market.view.user;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;

public class UserLikeListPresenter extends FeedContract.Presenter {
    /**
     * The uid is sent as given, including null when the intent lacked the extra.
     */
    String uid;
    FeedContract.View view;

    public UserLikeListPresenter(FeedContract.View view, String uid) {
        super(view);
        this.uid = uid;
        this.view = view;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean refresh, int page) {
        return DataManager.getInstance().getUserLikeList(uid, page, view.findFirstItem(), view.findLastItem());
    }
}
