/*
 * Builds the paged message request for the list view: the view's current first and last item keys
 * go into the request, each result passes through RxUtils.checkResult, and on a refresh a page of
 * app notifications is cleared as each result arrives.
 */
package com.braritro.market.view.notification;

import com.braritro.market.AppHolder;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Message;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class MessageListPresenter extends MessageContract.Presenter {

    MessageContract.View mView;

    public MessageListPresenter(MessageContract.View view) {
        super(view);
        mView = view;
    }

    @Override
    protected Observable<Result<List<Message>>> onCreateRequest(final boolean isRefresh, int page) {
        // findFirstItem and findLastItem are read here, when the request is built, not later when
        // it is subscribed.
        return DataManager.getInstance()
                .getMessageList(page, mView.findFirstItem(), mView.findLastItem())
                .map(RxUtils.<List<Message>>checkResult())
                .doOnNext(new Action1<Result<List<Message>>>() {
                    @Override
                    public void call(Result<List<Message>> result) {
                        // Only a refresh clears notifications, so loading further pages leaves
                        // them as they are.
                        if (isRefresh) {
                            AppHolder.getAppNotification().clearByPage(4);
                        }
                    }
                });
    }
}
