package com.braritro.market.view.main;

import android.os.Bundle;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.cardlist.EntityListFragment;

import java.util.List;

import rx.Observable;

/**
 * The discovery page's app forums tab: the apps with their forums, the busiest first; a tap opens
 * the app's page.
 */
public class AppForumListFragment extends EntityListFragment {

    public static AppForumListFragment newInstance() {
        AppForumListFragment fragment = new AppForumListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String getMainEntityType() {
        return "apk";
    }

    @Override
    protected Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance().getAppForumList(page).map(RxUtils.<List<Entity>>checkResultToData());
    }
}
