/*
 * Lists the replies a user wrote, alongside their feeds, paging through a presenter made in
 * onCreate from the "uid" argument.
 */
package com.braritro.market.view.user;

import android.os.Bundle;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedAndFeedReplyListFragment;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;

/**
 * The replies that a user (the "uid" argument) wrote, each with its feed; the list makes its own
 * presenter.
 */
public class UserReplyListFragment extends FeedAndFeedReplyListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must set arguments holding "uid". With no arguments this call fails, and a
        // missing key sends a null uid to the request.
        final String uid = getArguments().getString("uid");
        setPresenter(new FeedContract.Presenter(this) {
            @Override
            protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
                return DataManager.getInstance().getUserReplyList(uid, page, findFirstItem(), findLastItem());
            }
        });
    }
}
