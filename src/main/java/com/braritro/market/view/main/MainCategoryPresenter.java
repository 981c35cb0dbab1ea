/*
 * Supplies the request behind a list of app categories: the apk type given at construction is kept
 * and sent with each refresh.
 */
package com.braritro.market.view.main;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

import rx.Observable;

/**
 * The categories of one apk type ("0" all, "1" apps, "2" games): one page, the whole list.
 */
public class MainCategoryPresenter extends AsyncListPresenter<Result<List<Entity>>> {

    private final String mApkType;

    public MainCategoryPresenter(MainCategoryFragment view, String apkType) {
        super(view);
        mApkType = apkType;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
        // The page number is ignored: a refresh requests the type's categories, and any other call
        // returns null in place of a request.
        return isRefresh ? DataManager.getInstance().getAppCategoryList(mApkType) : null;
    }
}
