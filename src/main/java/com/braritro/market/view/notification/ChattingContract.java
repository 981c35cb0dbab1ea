/*
 * Pairs the chat screen's view and presenter, both built on the async list contract over results
 * holding message lists. The view adds lookups of its first and last item as strings, and the
 * presenter adds sending a message, receiving from a given last id and marking the conversation
 * read.
 */
package com.braritro.market.view.notification;

import com.braritro.market.model.Message;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

import rx.Observable;

public interface ChattingContract {

    interface View extends AsyncListContract.View<Result<List<Message>>> {

        String findFirstItem();

        String findLastItem();
    }

    abstract class Presenter extends AsyncListPresenter<Result<List<Message>>> {

        public Presenter(View view) {
            super(view);
        }

        public abstract Observable<Result<Message>> sendMessage(String message);

        public abstract Observable<Result<Message>> receiveLongMessage(String lastId);

        public abstract void markConversationRead();
    }
}
