/*
 * Declares the message list contract: a view that reports the ids of its first and last items for
 * a presenter to use as paging bounds, and an abstract presenter built on AsyncListPresenter over
 * message list results.
 */
package com.braritro.market.view.notification;

import com.braritro.market.model.Message;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

/**
 * message contract class
 */
public interface MessageContract {

    interface View extends AsyncListContract.View<Result<List<Message>>> {
        String findFirstItem();

        String findLastItem();
    }

    abstract class Presenter extends AsyncListPresenter<Result<List<Message>>> {

        public Presenter(View view) {
            super(view);
        }
    }
}
