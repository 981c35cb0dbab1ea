/*
 * Posts into a topic whose name is held in the draft's extra data. checkDraft wraps the name in #
 * marks, and postFeed prepends it to the message when it is not already there. Images upload as
 * feed images, and the topic name fills both the title and the hint.
 */
package com.braritro.market.view.feed.post;

import android.util.Pair;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.ImageUploadOption;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;

class TopicViewModel extends SimpleFeedViewModel {


    @Override
    public FeedDraft checkDraft(FeedDraft feedDraft) {
        // Extra data is required. A value with no # is wrapped, so Music becomes "#Music# " with a
        // trailing space. A value already containing any # is left as it is.
        feedDraft = super.checkDraft(feedDraft);
        if (feedDraft.getExtraData() == null) {
            throw new IllegalArgumentException("for topic , extraData can't be null");
        }
        if (!feedDraft.getExtraData().contains("#")) {
            String extraData = String.format("#%s# ", feedDraft.getExtraData());
            feedDraft = FeedDraft.builder(feedDraft)
                    .setExtraData(extraData)
                    .build();
        }
        return feedDraft;
    }

    @Override
    public Observable<Pair<String, String>> uploadImage(FeedDraft feedDraft) {
        List<ImageUploadOption> optionList = ImageUploadOption.transformList(buildImageList(feedDraft), "feed");
        return DataManager.getInstance().uploadImage(optionList);
    }

    @Override
    public Observable<Result<Feed>> postFeed(FeedDraft feedDraft) {
        String message = feedDraft.getMessage();

        // After checkDraft, extra data "#Music# " and message "hello" give "#Music#  hello", with
        // two spaces, because a separator space is added on top of the trailing one.
        if (!message.contains(feedDraft.getExtraData())) {
            message = feedDraft.getExtraData() + " " + message;
        }

        return DataManager.getInstance().postNewFeed(
                message,
                buildImageString(feedDraft)
        );
    }

    @Override
    public String getHint(FeedDraft feedDraft) {
        return getTitle(feedDraft);
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        String topicName = feedDraft.getExtraData();
        return AppHolder.getApplication().getString(R.string.str_feed_topic_hint, topicName);
    }

}
