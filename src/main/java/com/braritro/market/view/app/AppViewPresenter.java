/*
 * Holds an app page's state and runs three requests through DataManager on RxJava: the app itself,
 * pages of comments, and follow or unfollow. Loading the app and loading comments each set a
 * loading flag, which their subscribers clear. Every request reports back to the view through
 * onServiceAppLoaded, onCommentLoaded or onFollowAppComplete. Comments build up in commentList
 * with a page counter. Follow state comes from the app's user action until a successful follow
 * request overrides it, and cancelLoad drops all three subscriptions.
 */
package com.braritro.market.view.app;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.network.Result;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

/**
 * Loads an app for its page, pages its comments (newest first) and follows or unfollows it.
 */
public class AppViewPresenter implements AppViewContract.Presenter {

    private final AppViewContract.View view;
    private ServiceApp serviceApp;
    private final List<Feed> commentList = new ArrayList<>();
    private boolean loadingApp;
    private boolean loadingComment;
    private boolean noMoreComment;
    private int page = 1;
    /**
     * Null means there is no local answer yet, so isFollowApp falls back to the loaded app; a
     * successful follow request sets it, and each new app load clears it.
     */
    private Boolean followApp;
    private Subscription appSub;
    private Subscription commentSub;
    private Subscription followSub;

    public AppViewPresenter(AppViewContract.View view) {
        this.view = view;
    }

    @Override
    public ServiceApp getServiceApp() {
        return serviceApp;
    }

    @Override
    public boolean isLoadingApp() {
        return loadingApp;
    }

    @Override
    public void loadServiceApp(String apkId, String packageName) {
        // A new load cancels the one still in flight, so only the latest request reports back.
        RxUtils.unsubscribe(appSub);
        loadingApp = true;
        appSub = DataManager.getInstance().getServiceApp(apkId, packageName)
                .compose(RxUtils.<Result<ServiceApp>>applyIOSchedulers())
                .map(RxUtils.<ServiceApp>checkResult())
                .subscribe(new Subscriber<Result<ServiceApp>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingApp = false;
                        view.onServiceAppLoaded(null, e);
                    }

                    @Override
                    public void onNext(Result<ServiceApp> result) {
                        loadingApp = false;
                        serviceApp = result.getData();
                        // A freshly loaded app carries its own follow state, so any earlier local
                        // override is dropped.
                        followApp = null;
                        view.onServiceAppLoaded(serviceApp, null);
                    }
                });
    }

    @Override
    public List<Feed> getCommentList() {
        return commentList;
    }

    @Override
    public boolean isLoadingComment() {
        return loadingComment;
    }

    @Override
    public boolean isNoMoreComment() {
        return noMoreComment;
    }

    @Override
    public void loadComment(String apkId, String orderBy) {
        RxUtils.unsubscribe(commentSub);
        // The ids of the first and last comments held go with the page number to the request; on
        // the first load, with an empty list, both are null.
        String firstItem = commentList.isEmpty() ? null : commentList.get(0).getId();
        String lastItem = commentList.isEmpty() ? null : commentList.get(commentList.size() - 1).getId();
        loadingComment = true;
        commentSub = DataManager.getInstance()
                .getAppCommentList(apkId, orderBy, page, firstItem, lastItem, 0, 0)
                .compose(RxUtils.<Result<List<Feed>>>applyIOSchedulers())
                .map(RxUtils.<List<Feed>>checkResult())
                .subscribe(new Subscriber<Result<List<Feed>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingComment = false;
                        view.onCommentLoaded(null, e);
                    }

                    @Override
                    public void onNext(Result<List<Feed>> result) {
                        loadingComment = false;
                        // An empty page ends the list; a page with data moves the counter on.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            noMoreComment = true;
                        } else {
                            commentList.addAll(result.getData());
                            page++;
                        }
                        // The view gets only this page, which may be empty; the whole list stays
                        // available through getCommentList.
                        view.onCommentLoaded(result.getData(), null);
                    }
                });
    }

    @Override
    public boolean isFollowApp() {
        // Example: an app whose user action has follow 1 reads as followed until a successful
        // unfollow sets followApp to false.
        if (followApp != null) return followApp;
        return serviceApp != null && serviceApp.getUserAction() != null && serviceApp.getUserAction().getFollow() > 0;
    }

    @Override
    public void followApp(final boolean follow) {
        // Without a loaded app there is no id to send, so the call does nothing and the view is
        // not told.
        if (serviceApp == null) return;
        followSub = (follow ? DataManager.getInstance().followAppForum(serviceApp.getApkId())
                : DataManager.getInstance().unfollowAppForum(serviceApp.getApkId()))
                .compose(RxUtils.<Result<Map<String, String>>>applyIOSchedulers())
                .map(RxUtils.<Map<String, String>>checkResult())
                .subscribe(new Subscriber<Result<Map<String, String>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onFollowAppComplete(follow, e);
                    }

                    @Override
                    public void onNext(Result<Map<String, String>> result) {
                        // Only success records the new state; on error followApp is unchanged and
                        // isFollowApp keeps its earlier answer.
                        followApp = follow;
                        view.onFollowAppComplete(follow, null);
                    }
                });
    }

    @Override
    public void cancelLoad() {
        RxUtils.unsubscribe(appSub);
        RxUtils.unsubscribe(commentSub);
        RxUtils.unsubscribe(followSub);
    }
}
