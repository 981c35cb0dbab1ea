/*
 * Drives a headlines screen with three independent RxJava requests to DataManager: counting new
 * headlines since a given first item, reloading the first page, and following a user. Each outcome
 * goes back to the view through callbacks. Before each request starts, the previous subscription
 * of the same kind is passed to RxUtils.unsubscribe. Refresh and follow keep an in-progress marker
 * that is set in doOnSubscribe and cleared when a result or error arrives. doOnUnsubscribe
 * therefore sends a reset callback only when the request ended without either. The new-headline
 * count is carried across recreation through onSaveInstanceState and onInitPresenterState.
 */
package com.braritro.market.view.main;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.util.RxUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;

public class HeadlinesPresenter implements HeadlinesContract.Presenter {

    /**
     * Bundle key under which the new-headline count is saved and restored.
     */
    private static final String KEY_NEW_HEADLINE_COUNT = "NEW_HEADLINE_COUNT";

    private final HeadlinesContract.View view;

    private Subscription fetchNewHeadlineSub;
    private Subscription refreshHeadlineSub;
    private boolean isRefreshing;

    /**
     * Wall-clock time of the last successful count fetch; stays 0 until one succeeds and is not
     * saved in the bundle.
     */
    private long newHeadlineCountTime;
    /**
     * Null until a fetch succeeds or a saved state is restored; getNewHeadlineCount reads null as
     * 0.
     */
    private Integer newHeadlineCount;

    private Subscription followUserSub;
    /**
     * Uid of the follow request in flight, or null when none; it is also the marker that decides
     * whether doOnUnsubscribe sends onFollowUserReset.
     */
    private String followUserRunningUid;

    public HeadlinesPresenter(HeadlinesContract.View view) {
        this.view = view;
    }

    @Override
    public void fetchNewHeadline(String firstItem) {
        // Drops any earlier count request so its late result cannot overwrite the one started
        // here.
        cancelFetchNewHeadLine();
        fetchNewHeadlineSub = DataManager.getInstance()
                .getNewHeadlineCount(firstItem)
                .compose(RxUtils.applyIOSchedulers())
                .map(RxUtils.<Integer>checkResultToData())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view still gets the last known count (0 if none) together
                        // with the error.
                        view.onFetchHeadlineCountComplete(getNewHeadlineCount(), e);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        newHeadlineCount = integer;
                        newHeadlineCountTime = System.currentTimeMillis();
                        view.onFetchHeadlineCountComplete(getNewHeadlineCount(), null);
                    }
                });
    }

    public long getNewHeadlineCountTime() {
        return newHeadlineCountTime;
    }

    @Override
    public int getNewHeadlineCount() {
        return newHeadlineCount == null ? 0 : newHeadlineCount;
    }

    @Override
    public void cancelFetchNewHeadLine() {
        RxUtils.unsubscribe(fetchNewHeadlineSub);
    }

    @Override
    public void refreshHeadline(String firstItem) {
        cancelRefreshHeadLine();
        refreshHeadlineSub = DataManager.getInstance().getHeadlineList(1, firstItem, null)
                .compose(RxUtils.applyIOSchedulers())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Marked as refreshing when the subscription starts, so
                        // isRefreshingHeadline is true for the whole request.
                        isRefreshing = true;
                        view.onRefreshHeadlineStart();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // isRefreshing is cleared in onNext and onError, so this branch runs only
                        // when the request is unsubscribed before any result, for example through
                        // cancelRefreshHeadLine.
                        if (isRefreshing) {
                            isRefreshing = false;
                            view.onRefreshHeadlineReset();
                        }
                    }
                })
                .map(RxUtils.<List<Entity>>checkResultToData())
                .subscribe(new Subscriber<List<Entity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isRefreshing = false;
                        view.onRefreshHeadlineComplete(null, e);
                    }

                    @Override
                    public void onNext(List<Entity> entities) {
                        isRefreshing = false;
                        // After a successful reload of page 1, the pending new-headline count is
                        // cleared to 0.
                        newHeadlineCount = 0;
                        view.onRefreshHeadlineComplete(entities, null);
                    }
                });
    }

    @Override
    public void cancelRefreshHeadLine() {
        RxUtils.unsubscribe(refreshHeadlineSub);
    }

    @Override
    public boolean isRefreshingHeadline() {
        return isRefreshing;
    }

    @Override
    public void followUser(final String uid, final int dataIndex, final int childIndex) {
        cancelFollowUser();
        followUserSub = DataManager.getInstance().followUser(uid)
                .compose(RxUtils.applyIOSchedulers())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        followUserRunningUid = uid;
                        view.onFollowUserStart(uid);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Same marker check as the refresh: a reset is sent only if no result or
                        // error has cleared followUserRunningUid first.
                        if (followUserRunningUid != null) {
                            followUserRunningUid = null;
                            view.onFollowUserReset(uid);
                        }
                    }
                })
                .map(RxUtils.<Integer>checkResultToData())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        followUserRunningUid = null;
                        view.onFollowUserComplete(uid, null, e);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        followUserRunningUid = null;
                        view.onFollowUserComplete(uid, integer, null);
                    }
                });

    }

    @Override
    public void cancelFollowUser() {
        RxUtils.unsubscribe(followUserSub);
    }

    @Override
    public boolean isFollowUserRunning(String uid) {
        // TextUtils.equals treats two nulls as equal, so passing a null uid returns true when no
        // follow is running.
        return TextUtils.equals(followUserRunningUid, uid);
    }

    @Override
    public void onInitPresenterState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so a restored bundle without the key gives
            // a count of 0 rather than null.
            newHeadlineCount = savedInstanceState.getInt(KEY_NEW_HEADLINE_COUNT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null count is saved as 0 through getNewHeadlineCount.
        outState.putInt(KEY_NEW_HEADLINE_COUNT, getNewHeadlineCount());
    }

}
