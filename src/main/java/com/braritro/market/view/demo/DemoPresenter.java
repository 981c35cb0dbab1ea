package com.braritro.market.view.demo;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

import rx.Observable;

/**
 * The apps of one apk type ("1" apps, "2" games) for a DemoFragment, paged from its first and last
 * shown.
 */
public class DemoPresenter extends AsyncListPresenter<Result<List<Entity>>> {

    private final DemoFragment mView;
    private final String mApkType;

    public DemoPresenter(DemoFragment view, String apkType) {
        super(view);
        mView = view;
        mApkType = apkType;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        return DataManager.getInstance().getAppList(mApkType, page, mView.findFirstItem(), mView.findLastItem());
    }
}
