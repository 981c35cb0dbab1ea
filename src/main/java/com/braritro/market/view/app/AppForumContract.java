/*
 * Defines the contract between the app-forum screen and its presenter. The view receives three
 * callbacks, each carrying either a result or an error. The presenter exposes the loaded data,
 * per-request loading state, comment paging state, a cancel call for each request, and the chosen
 * alternate market.
 */
package com.braritro.market.view.app;

import com.braritro.market.model.AppForum;
import com.braritro.market.model.Feed;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.BasePresenter;
import com.braritro.market.view.base.BaseView;
import com.braritro.market.widget.MultiMarketDialog;

import java.util.List;
import java.util.Map;

public class AppForumContract {
    public interface View extends BaseView {

        void onAppForumLoaded(Result<AppForum> result, Throwable e);

        void onCommentLoaded(Result<List<Feed>> result, Throwable e);

        /**
         * Receives the old and new follow values of the request that finished, together with its
         * result or error.
         */
        void onFollowAppComplete(boolean oldValue, boolean newValue, Result<Map<String, String>> result, Throwable e);
    }

    public interface Presenter extends BasePresenter {

        AppForum getAppForum();

        List<Feed> getCommentList();

        boolean isLoadingComment();

        boolean isNoMoreComment();


        void loadAppForum(String packageName, int installed, String lastItem);

        void loadComment(String pkName, String orderBy);

        void followAppForum(String id, boolean oldValue, boolean newValue);

        boolean isLoadingAppForum();

        void cancelLoadComment();

        void cancelLoad();

        void cancelFollowAppForum();

        MultiMarketDialog.ItemModel getTargetMarket();
    }
}
