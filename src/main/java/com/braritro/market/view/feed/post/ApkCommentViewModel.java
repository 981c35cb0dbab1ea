/*
 * Supplies the wording and network calls for a comment posted on an app. The draft's extra data is
 * formatted into the hint and the title, and checkDraft adds the rule that an extra id must be
 * present. Draft images are uploaded under the "feed" option, and the post sends the extra id,
 * message and built image string to the apk-comment endpoint.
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

class ApkCommentViewModel extends SimpleFeedViewModel {

    @Override
    public String getHint(FeedDraft feedDraft) {
        String title = feedDraft.getExtraData();
        return AppHolder.getApplication().getString(R.string.str_hint_comment_apk, title);
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        String title = feedDraft.getExtraData();
        return AppHolder.getApplication().getString(R.string.title_comment_apk, title);
    }

    @Override
    public FeedDraft checkDraft(FeedDraft feedDraft) {
        FeedDraft targetDraft = super.checkDraft(feedDraft);
        // The extra id is the target that postFeed sends, so a draft without it is rejected here,
        // after the parent's own checks, rather than at posting time.
        if (targetDraft.getExtraId() == null) {
            throw new IllegalArgumentException("for apk comment , extraId can't be  null");
        }
        return targetDraft;
    }

    @Override
    public Observable<Pair<String, String>> uploadImage(FeedDraft feedDraft) {
        // The draft's local images are turned into upload options tagged "feed"; the emitted pairs
        // come from DataManager.
        List<ImageUploadOption> optionList = ImageUploadOption.transformList(buildImageList(feedDraft), "feed");
        return DataManager.getInstance().uploadImage(optionList);
    }

    @Override
    public Observable<Result<Feed>> postFeed(FeedDraft feedDraft) {
        return DataManager.getInstance().postApkComment(
                feedDraft.getExtraId(),
                feedDraft.getMessage(),
                buildImageString(feedDraft)
        );
    }
}
