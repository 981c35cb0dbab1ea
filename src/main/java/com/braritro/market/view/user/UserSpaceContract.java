/*
 * Pairs the user space screen's view with its presenter. The presenter returns Rx Observables of
 * server Results for following, unfollowing and loading a profile, and callers subscribe to them.
 */
package com.braritro.market.view.user;

import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.BasePresenter;
import com.braritro.market.view.base.BaseView;

import rx.Observable;

public interface UserSpaceContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {

        Observable<Result<Integer>> followUser(String uid);

        Observable<Result<Integer>> unfollowUser(String uid);

        Observable<Result<UserProfile>> loadUserProfile(String uid);
    }
}
