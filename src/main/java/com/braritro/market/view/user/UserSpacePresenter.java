/*
 * Implements the user space presenter as thin wrappers over DataManager. Each call returns the
 * DataManager Observable mapped through RxUtils.checkResult, without subscribing or choosing
 * schedulers, so the caller must do both.
 */
package com.braritro.market.view.user;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;

import rx.Observable;

public class UserSpacePresenter implements UserSpaceContract.Presenter {

    private UserSpaceContract.View view;

    public UserSpacePresenter(UserSpaceContract.View view) {
        this.view = view;
    }

    @Override
    public Observable<Result<Integer>> followUser(String uid) {
        return DataManager.getInstance().followUser(uid).map(RxUtils.<Integer>checkResult());
    }

    @Override
    public Observable<Result<Integer>> unfollowUser(String uid) {
        return DataManager.getInstance().unfollowUser(uid).map(RxUtils.<Integer>checkResult());
    }

    /**
     * Nothing is initialized here or saved in onSaveInstanceState; the presenter holds no state
     * besides the view.
     */
    @Override
    public void onInitPresenterState(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public Observable<Result<UserProfile>> loadUserProfile(String uid) {
        return DataManager.getInstance().getUserProfile(uid).map(RxUtils.<UserProfile>checkResult());
    }
}
