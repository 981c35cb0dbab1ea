/*
 * Forwards an existing feed. checkDraft requires a source feed and stores its id as the extra id.
 * When that feed is itself a forward, images are taken from the feed it forwarded and an empty
 * message is prefilled with a "//@user: text" chain. setFeed supplies the feed shown in the extra
 * panel. postFeed sends the message, the extra id and a flag from the draft's int value, and
 * uploadImage uploads nothing.
 */
package com.braritro.market.view.feed.post;

import android.text.TextUtils;
import android.util.Pair;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.ImageUrl;
import com.braritro.market.network.Result;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.LinkTextUtils;
import com.braritro.market.util.StringUtils;

import java.util.List;

import rx.Observable;

public class ForwardFeedViewModel extends FeedBaseViewModel {

    /**
     * Set through setFeed; the getExtra methods dereference it directly, while
     * isPhotoContainerVisible also accepts null.
     */
    private Feed mFeed;

    @Override
    public boolean isPhotoEditable() {
        return false;
    }

    @Override
    public String getHint(FeedDraft feedDraft) {
        return null;
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        return AppHolder.getApplication().getString(R.string.title_forward_feed);
    }

    @Override
    public FeedDraft checkDraft(FeedDraft feedDraft) {

        FeedDraft targetDraft = super.checkDraft(feedDraft);

        Feed sourceFeed = targetDraft.getSourceFeed();
        if (sourceFeed == null) {
            throw new RuntimeException("for forward, sourceFeed can't be null");
        }

        FeedDraft.Builder builder = FeedDraft.builder(targetDraft);

        Feed patchedSourceFeed;
        // A source that has its own source is a forward, so its pictures come from the feed one
        // level down, while the extra id below stays the id of the feed being forwarded.
        if (sourceFeed.getSourceFeed() != null) {
            patchedSourceFeed = sourceFeed.getSourceFeed();

            if (TextUtils.isEmpty(targetDraft.getMessage())) {
                // Keeps the chain readable, e.g. forwarding user1's forward whose message is
                // "nice" prefills "//@user1: nice", after the message's links are converted back
                // to text.
                String message = String.format(
                        "//@%s: %s",
                        sourceFeed.getUserName(),
                        LinkTextUtils.reconvert(
                                StringUtils.getAllLinkAndText(sourceFeed.getMessage())
                        )
                );
                builder.setMessage(message);
            }
        } else {
            patchedSourceFeed = sourceFeed;
        }


        // The extra id is set on both branches, so postFeed always has the forwarded feed's id.
        targetDraft = builder.setExtraId(sourceFeed.getId()).build();

        // Only an empty image list is filled; the source and square picture lists are copied into
        // arrays and passed together to ImageUrl.from.
        if (targetDraft.getImageUriList().isEmpty()) {
            List<String> squarePicList = FeedUtils.getSquarePicList(patchedSourceFeed);
            List<String> sourcePicList = FeedUtils.getSourcePicList(patchedSourceFeed);

            String[] remoteSourcePicArray = new String[sourcePicList.size()];
            remoteSourcePicArray = sourcePicList.toArray(remoteSourcePicArray);

            String[] remoteSquarePicArray = new String[squarePicList.size()];
            remoteSquarePicArray = squarePicList.toArray(remoteSquarePicArray);

            List<ImageUrl> imageUrlList = ImageUrl.from(remoteSourcePicArray, remoteSquarePicArray);

            targetDraft.getImageUriList().addAll(imageUrlList);
        }

        return targetDraft;
    }

    @Override
    public boolean isPhotoWarningVisible() {
        return false;
    }

    @Override
    public boolean isPhotoContainerVisible() {
        return mFeed != null && !TextUtils.isEmpty(mFeed.getPic());
    }

    @Override
    public boolean isLargePhotoVisible() {
        return false;
    }

    @Override
    public String getExtraTitle() {
        return mFeed.getTitle();
    }

    @Override
    public String getExtraContent() {
        return mFeed.getMessage();
    }

    @Override
    public String getExtraLogo() {
        return mFeed.getUserAvatar();
    }

    @Override
    public Observable<Pair<String, String>> uploadImage(FeedDraft feedDraft) {
        // Observable.empty completes at once without emitting, so no upload pairs are produced.
        return Observable.empty();
    }

    @Override
    public Observable<Result<Feed>> postFeed(FeedDraft feedDraft) {
        return DataManager.getInstance().postForwardFeed(
                feedDraft.getMessage(),
                feedDraft.getExtraId(),
                feedDraft.getIntValue() > 0
        );
    }

    public void setFeed(Feed feed) {
        mFeed = feed;
    }
}
