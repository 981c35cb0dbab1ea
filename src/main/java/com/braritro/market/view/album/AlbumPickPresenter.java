/*
 * Builds the list of installed apps that can be added to an album, leaving out apps already in it.
 * The constructor copies the album's items. Each request reads the installed-app list, sorts it by
 * most recent update first, and drops any app whose package name appears among those items. A
 * show-system flag is also kept here and carried across instance-state saves and restores.
 */
package com.braritro.market.view.album;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.model.MobileApp;
import com.braritro.market.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class AlbumPickPresenter extends AlbumPickContract.Presenter {

    private static final String KEY_IS_SHOW_SYSTEM = "IS_SHOW_SYSTEM";

    /**
     * Own copy of the items passed to the constructor, so later changes to the caller's list do
     * not change which apps are excluded.
     */
    private List<AlbumItem> albumItems = new ArrayList<>();
    /**
     * Rebuilt from albumItems on every request; the filter below reads this field when it runs.
     */
    private List<String> packageNames = new ArrayList<>();
    private boolean isFirstInit = true;
    private boolean isShowSystem;

    public AlbumPickPresenter(AlbumPickContract.View view, List<AlbumItem> albumItems) {
        super(view);

        if (!CollectionUtils.isEmpty(albumItems)) {
            this.albumItems.addAll(albumItems);
        }
    }

    @Override
    protected Observable<List<MobileApp>> onCreateRequest(boolean isRefresh, int page) {

        // isRefresh and page are not used, so every request returns the whole filtered list in a
        // single emission.
        List<MobileApp> apps = DataManager.getInstance().getMobileAppExistListFast();
        packageNames = comList(albumItems);
        // Sorts in place, newest update first. signum turns the long difference into -1, 0 or 1,
        // so it fits the int return. Example: lhs at 100 and rhs at 300 gives 1, so lhs is placed
        // after rhs.
        Collections.sort(apps, new Comparator<MobileApp>() {
            @Override
            public int compare(MobileApp lhs, MobileApp rhs) {
                return Long.signum(rhs.getLastUpdateTime() - lhs.getLastUpdateTime());
            }
        });
        // toList gathers every app that passes the filter into one list, emitted once.
        return Observable.from(apps).filter(new Func1<MobileApp, Boolean>() {
            @Override
            public Boolean call(MobileApp mobileApp) {
                return !packageNames.contains(mobileApp.getPackageName());
            }
        }).toList();
    }

    @Override
    public void onInitPresenterState(@Nullable Bundle savedInstanceState) {
        super.onInitPresenterState(savedInstanceState);
        // A saved value always wins. Only the first init with no bundle resets the flag to false;
        // later inits without a bundle keep the current value.
        if (savedInstanceState != null) {
            isShowSystem = savedInstanceState.getBoolean(KEY_IS_SHOW_SYSTEM);
        } else if (isFirstInit) {
            isShowSystem = false;
        }
        isFirstInit = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_SHOW_SYSTEM, isShowSystem);
    }

    public boolean isShowSystem() {
        return isShowSystem;
    }

    public void setShowSystem(boolean showSystem) {
        isShowSystem = showSystem;
    }

    /**
     * Maps each album item to its package name, keeping order and duplicates; an empty album gives
     * an empty list, so nothing is filtered out.
     */
    private List<String> comList(List<AlbumItem> albumItems) {
        List<String> albumPackageNames = new ArrayList<>();
        for (int i = 0; i < albumItems.size(); i++) {
            albumPackageNames.add(albumItems.get(i).getPackageName());
        }

        return albumPackageNames;
    }
}
