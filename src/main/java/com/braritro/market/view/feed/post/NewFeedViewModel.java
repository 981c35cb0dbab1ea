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

/**
 * No extra id is required, unlike the app-comment variants.
 */
public class NewFeedViewModel extends SimpleFeedViewModel {

    @Override
    public String getHint(FeedDraft feedDraft) {
        return AppHolder.getApplication().getString(R.string.str_hint_new_feed);
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        return AppHolder.getApplication().getString(R.string.title_post_a_new_feed);
    }

    @Override
    public Observable<Pair<String, String>> uploadImage(FeedDraft feedDraft) {
        // Draft images are uploaded tagged "feed"; postFeed then sends the message with the image
        // string built from the same draft.
        List<ImageUploadOption> optionList = ImageUploadOption.transformList(buildImageList(feedDraft), "feed");
        return DataManager.getInstance().uploadImage(optionList);
    }

    @Override
    public Observable<Result<Feed>> postFeed(FeedDraft feedDraft) {
        return DataManager.getInstance().postNewFeed(feedDraft.getMessage(), buildImageString(feedDraft));
    }
}
