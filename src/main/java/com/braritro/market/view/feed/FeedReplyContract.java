package com.braritro.market.view.feed;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

import rx.Observable;

/**
 * The replies of a feed detail: the list gives the ids of its first and last replies (the paging
 * cursors), the presenter loads the feed and each page of its replies.
 */
public interface FeedReplyContract {

    /** The reply list: the paging cursors of its replies. */
    interface PagedReplyIdSource {
        String getFirstReplyId();

        String getLastReplyId();
    }

    interface ReplyListListener extends PagedReplyIdSource, AsyncListContract.View<Result<List<FeedReply>>> {
    }

    /** Loads a feed (with the reply that the detail opens at) and the pages of its replies. */
    class ReplyListener extends AsyncListPresenter<Result<List<FeedReply>>> implements AsyncListContract.AsyncListListener {

        private final ReplyListListener mView;
        private final String mFeedId;
        private final String mListType;

        public ReplyListener(ReplyListListener view, String feedId, String listType) {
            super(view);
            mView = view;
            mFeedId = feedId;
            mListType = listType;
        }

        public Observable<Result<Feed>> loadFeed(String feedId, String replyId) {
            return DataManager.getInstance().getFeedDetail(feedId);
        }

        @Override
        protected Observable<Result<List<FeedReply>>> onCreateRequest(boolean isRefresh, int page) {
            return DataManager.getInstance().getFeedReplies(mFeedId, mListType, page,
                    isRefresh ? null : mView.getFirstReplyId(), isRefresh ? null : mView.getLastReplyId());
        }
    }
}
