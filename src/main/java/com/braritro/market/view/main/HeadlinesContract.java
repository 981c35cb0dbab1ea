/*
 * Defines the contract between the headline view and its presenter: refreshing headlines,
 * following users and fetching the new-headline count each has a start call, a check for whether
 * it is running, and a cancel call.
 */
package com.braritro.market.view.main;

import com.braritro.market.model.Entity;
import com.braritro.market.view.base.BasePresenter;
import com.braritro.market.view.base.BaseView;

import java.util.List;

public class HeadlinesContract {

    public interface View extends BaseView {

        void onRefreshHeadlineStart();

        /**
         * Either the list or the throwable reports the outcome of the refresh.
         */
        void onRefreshHeadlineComplete(List<Entity> list, Throwable e);

        void onRefreshHeadlineReset();

        void onFollowUserStart(String userId);

        void onFollowUserComplete(String userId, Integer followState, Throwable e);

        void onFollowUserReset(String userId);

        void onFetchHeadlineCountComplete(int count, Throwable e);

    }

    public interface Presenter extends BasePresenter {

        void refreshHeadline(String version);

        boolean isRefreshingHeadline();

        void cancelRefreshHeadLine();

        /**
         * userId is the key for the running check and for every follow callback on the view.
         */
        void followUser(String userId, int followType, int index);

        boolean isFollowUserRunning(String userId);

        void cancelFollowUser();

        void fetchNewHeadline(String version);

        int getNewHeadlineCount();

        void cancelFetchNewHeadLine();

    }

}
