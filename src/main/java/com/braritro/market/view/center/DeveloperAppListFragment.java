/*
 * Shows the apps of one developer as a paged entity list. newInstance stores the developer id
 * under "uid", and onCreate reads it back and installs a presenter whose request for each page
 * goes to DataManager.
 */
package com.braritro.market.view.center;

import android.os.Bundle;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;
import com.braritro.market.view.cardlist.EntityResultListFragment;

import java.util.List;

import rx.Observable;

/**
 * The apps that a developer (the "uid" argument) made; the list makes its own presenter.
 */
public class DeveloperAppListFragment extends EntityResultListFragment {

    public static DeveloperAppListFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        DeveloperAppListFragment fragment = new DeveloperAppListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment made without newInstance, so this line needs the
        // factory to have been used.
        final String uid = getArguments().getString("uid");
        setPresenter(new AsyncListPresenter<Result<List<Entity>>>(this) {
            @Override
            protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
                // findFirstItem and findLastItem are read on each request, so every page is asked
                // for with the items the list holds at that moment.
                return DataManager.getInstance().getDeveloperAppList(uid, page, findFirstItem(), findLastItem());
            }
        });
    }
}
