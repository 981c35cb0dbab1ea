/*
 * Loads a paged list of apps of one apk type. newInstance stores the type in the arguments,
 * onCreate reads it back, and both the request and getApkType use it. Each page request sends
 * DataManager the type, the page number and the ids of the first and last apps already loaded,
 * then unwraps the result into an entity list.
 */
package com.braritro.market.view.main;

import android.os.Bundle;

import com.braritro.market.view.cardlist.EntityListFragment;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.RxUtils;

import java.util.List;

import rx.Observable;

public class AppListFragment extends EntityListFragment {

    private static final String KEY_APK_TYPE = "APK_TYPE";

    private String apkType;

    public static AppListFragment newInstance(String apkType) {
        Bundle args = new Bundle();
        args.putString(KEY_APK_TYPE, apkType);

        AppListFragment fragment = new AppListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments.
        apkType = getArguments().getString(KEY_APK_TYPE);
    }

    @Override
    public String getMainEntityType() {
        return "apk";
    }

    @Override
    public Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        // On an empty list, or one with no apk entity, these are null and null ids are sent.
        ServiceApp firstItem = EntityUtils.findFirstApkType(getDataList());
        ServiceApp lastItem = EntityUtils.findLastApkType(getDataList());

        return DataManager.getInstance().getAppList(
                apkType,
                page,
                firstItem != null ? firstItem.getApkId() : null,
                lastItem != null ? lastItem.getApkId() : null
        ).map(RxUtils.<List<Entity>>checkResultToData());
    }

    @Override
    public String getApkType() {
        return apkType;
    }
}
