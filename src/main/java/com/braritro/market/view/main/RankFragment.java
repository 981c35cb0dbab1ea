/*
 * Pages through the app ranking list: each request asks DataManager for the given page, and
 * checkResultToData turns the result into its list of entities.
 */
package com.braritro.market.view.main;

import android.os.Bundle;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.cardlist.EntityListFragment;

import java.util.List;

import rx.Observable;

/**
 * The market's ranking tab: its apps by how many users follow them, in pages.
 */
public class RankFragment extends EntityListFragment {

    public static RankFragment newInstance() {
        RankFragment fragment = new RankFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String getMainEntityType() {
        return "apk";
    }

    @Override
    protected Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        // A refresh and later pages take the same path; only the page number picks which part of
        // the ranking comes back.
        return DataManager.getInstance().getAppRankList(page).map(RxUtils.<List<Entity>>checkResultToData());
    }
}
