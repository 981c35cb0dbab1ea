/*
 * Builds the request for one page of the at-comment notification list. It passes the page number
 * and the view's first and last items to DataManager, then runs the result through
 * RxUtils.checkResult. On a refresh it also clears the app notifications for page 2.
 */
package com.braritro.market.view.notification;

import com.braritro.market.AppHolder;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class AtCommentListPresenter extends FeedContract.Presenter {
    private FeedContract.View view;

    public AtCommentListPresenter(FeedContract.View view) {
        super(view);
        this.view = view;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(final boolean isRefresh, int page) {
        return DataManager.getInstance()
                .getNotificationAtCommentMeList(page, view.findFirstItem(), view.findLastItem())
                .map(RxUtils.<List<Entity>>checkResult())
                .doOnNext(new Action1<Result<List<Entity>>>() {
                    @Override
                    public void call(Result<List<Entity>> listResult) {
                        // Only a refresh clears these notifications; loading a later page leaves
                        // them alone. The clear sits in doOnNext, so it runs after a result has
                        // come back and been mapped through checkResult, not when the request is
                        // made.
                        if (isRefresh) {
                            AppHolder.getAppNotification().clearByPage(2);
                        }
                    }
                });
    }
}
