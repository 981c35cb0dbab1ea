/*
 * Lists a user's pictures. newInstance puts the user id in the arguments, and onCreate builds a
 * presenter that requests each page for that id.
 */
package com.braritro.market.view.user;

import android.os.Bundle;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;
import com.braritro.market.view.feed.FeedListFragment;

import java.util.List;

import rx.Observable;

/**
 * The pictures that a user posted (the "uid" argument); the list makes its own presenter.
 */
public class UserPictureFragment extends FeedListFragment {

    public static UserPictureFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        UserPictureFragment fragment = new UserPictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle that newInstance sets; a fragment created without arguments
        // fails here.
        final String uid = getArguments().getString("uid");
        setPresenter(new FeedContract.Presenter(this) {
            @Override
            protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
                // findFirstItem and findLastItem are the fragment's own here, giving the paging
                // cursors from the list as shown.
                return DataManager.getInstance().getUserPictureList(uid, page, findFirstItem(), findLastItem());
            }
        });
    }
}
