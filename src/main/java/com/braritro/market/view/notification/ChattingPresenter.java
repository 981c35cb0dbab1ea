/*
 * Serves ChattingFragment's data through DataManager: pages of the conversation keyed by ukey and
 * bounded by the view's newest and oldest ids, sending a message to uid, fetching a long message's
 * full text by id, and marking the conversation read. The read call runs on the IO schedulers and
 * pushes the returned count into the app-wide AppNotification.
 */
package com.braritro.market.view.notification;

import com.braritro.market.AppHolder;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.manager.AppNotification;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Message;
import com.braritro.market.model.NotifyCount;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;

import java.util.List;

import rx.Observable;

public class ChattingPresenter extends ChattingContract.Presenter {

    String ukey;
    ChattingContract.View view;
    String uid;

    public ChattingPresenter(ChattingContract.View view, String ukey, String uid) {
        super(view);
        this.ukey = ukey;
        this.view = view;
        this.uid = uid;
    }

    @Override
    protected Observable<Result<List<Message>>> onCreateRequest(boolean checkHasData, int page) {
        // Both ids are null while the view's list is empty.
        String firstId = view.findFirstItem();
        String lastId = view.findLastItem();
        return DataManager.getInstance().getChatList(ukey, page, firstId, lastId);
    }

    @Override
    public Observable<Result<Message>> sendMessage(String message) {
        return DataManager.getInstance().sendMessage(uid, message);
    }

    @Override
    public Observable<Result<Message>> receiveLongMessage(String id) {
        return DataManager.getInstance().receiveLongMessage(id);
    }

    @Override
    public void markConversationRead() {
        markConversationRead(ukey);
    }

    /**
     * The request is not kept after subscribing: it is checked with checkResult and runs on the IO
     * schedulers. Only onNext is overridden, where the returned NotifyCount updates the shared
     * counters.
     */
    private static void markConversationRead(String ukey) {
        Observable<Result<NotifyCount>> observable = DataManager.getInstance().markConversationRead(ukey).map(RxUtils.<NotifyCount>checkResult()).compose(RxUtils.<Result<NotifyCount>>applyIOSchedulers());
        observable.subscribe(new EmptySubscriber<Result<NotifyCount>>() {
            @Override
            public void onNext(Result<NotifyCount> r) {
                super.onNext(r);
                NotifyCount count = r.getData();
                AppNotification appNotification = AppHolder.getAppNotification();
                appNotification.updateCount(count);
            }
        });
    }
}
