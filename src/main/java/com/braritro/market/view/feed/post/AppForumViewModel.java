package com.braritro.market.view.feed.post;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.network.Result;

import rx.Observable;

/**
 * Inherits the extra-id check and the "feed" image upload from ApkCommentViewModel.
 */
public class AppForumViewModel extends ApkCommentViewModel {
    @Override
    public String getHint(FeedDraft feedDraft) {
        String title = feedDraft.getExtraData();
        return AppHolder.getApplication().getString(R.string.str_hint_comment_app_forum, title);
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        // Unlike the parent, the extra data is used as the title directly, with no string resource
        // around it.
        return feedDraft.getExtraData();
    }

    @Override
    public Observable<Result<Feed>> postFeed(FeedDraft feedDraft) {
        // Same arguments as an app comment, sent to the app-forum endpoint instead.
        return DataManager.getInstance().postAppForumComment(
                feedDraft.getExtraId(),
                feedDraft.getMessage(),
                buildImageString(feedDraft)
        );
    }
}
