package com.braritro.market.view.app;

import com.braritro.market.model.Feed;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.view.base.BasePresenter;
import com.braritro.market.view.base.BaseView;

import java.util.List;

/**
 * Contract between an app's page and its presenter: the app, its comments and its follow.
 */
public class AppViewContract {
    public interface View extends BaseView {

        /** Called with either the app or an error. */
        void onServiceAppLoaded(ServiceApp serviceApp, Throwable e);

        void onCommentLoaded(List<Feed> comments, Throwable e);

        void onFollowAppComplete(boolean follow, Throwable e);
    }

    public interface Presenter extends BasePresenter {

        ServiceApp getServiceApp();

        boolean isLoadingApp();

        /** Loads the app by its id, else by its package name. */
        void loadServiceApp(String apkId, String packageName);

        List<Feed> getCommentList();

        boolean isLoadingComment();

        boolean isNoMoreComment();

        void loadComment(String apkId, String orderBy);

        boolean isFollowApp();

        void followApp(boolean follow);

        /** Stops the requests in flight, when the page closes. */
        void cancelLoad();
    }
}
