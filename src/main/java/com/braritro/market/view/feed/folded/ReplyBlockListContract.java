/*
 * Pairs a presenter and a view for a paged list of folded feed replies. The view must report the
 * ids of its first and last replies, so a presenter can bound each page request by them.
 */
package com.braritro.market.view.feed.folded;

import com.braritro.market.model.FeedReply;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

public interface ReplyBlockListContract {
    abstract class Presenter extends AsyncListPresenter<Result<List<FeedReply>>> {
        public Presenter(View view) {
            super(view);
        }
    }

    interface View extends AsyncListContract.View<Result<List<FeedReply>>> {
        String findFirstItem();

        String findLastItem();
    }
}
