/*
 * Posts a discovery shared from a web page described by a ShareFeedInfo. setQuery must be called
 * before the hint, extra-panel, upload or post methods, since they read mQuery, while checkDraft
 * reads the draft's own share info. checkDraft fills an empty draft with the share's images and
 * description, and the photos are shown but cannot be edited. Posting joins the query's remote
 * image urls into one comma string and sends it with the message. On success it opens the new
 * feed's detail on the main thread, then returns a Result<Feed> without data.
 */
package com.braritro.market.view.feed.post;

import android.text.TextUtils;
import android.util.Pair;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.ImageUploadOption;
import com.braritro.market.model.ImageUrl;
import com.braritro.market.model.ShareFeedInfo;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

class DiscoveryNetViewModel extends FeedBaseViewModel {

    private ShareFeedInfo mQuery;

    public void setQuery(ShareFeedInfo query) {
        mQuery = query;
    }

    @Override
    public boolean isPhotoEditable() {
        return false;
    }

    @Override
    public FeedDraft checkDraft(FeedDraft feedDraft) {
        FeedDraft targetDraft = super.checkDraft(feedDraft);
        // The share info is required because the image and description defaults below are read
        // from it.
        if (targetDraft.getShareFeedInfo() == null){
            throw new IllegalArgumentException("discovery query is null");
        }

        // Only when the user has picked no images are the shared image strings converted to
        // ImageUrl and appended to the list returned by getImageUriList, changing that list in
        // place.
        if (targetDraft.getImageCount() == 0) {
            List<String> stringList = targetDraft.getShareFeedInfo().getImgList();
            List<ImageUrl> imageUrlList = ImageUrl.from(stringList);
            targetDraft.getImageUriList().addAll(imageUrlList);
        }

        // A null or empty message is replaced with the share's description through a rebuilt
        // draft; text typed by the user is kept.
        if (TextUtils.isEmpty(targetDraft.getMessage())) {
            targetDraft = FeedDraft.builder(targetDraft)
                    .setMessage(targetDraft.getShareFeedInfo().getDescription())
                    .build();
        }

        return targetDraft;
    }

    @Override
    public String getHint(FeedDraft feedDraft) {
        return AppHolder.getApplication().getString(
                R.string.str_hint_comment_apk,
                mQuery.getTitle()
        );
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        return AppHolder.getApplication().getString(
                R.string.str_discovery_title
        );
    }

    @Override
    public boolean isPhotoWarningVisible() {
        return false;
    }

    @Override
    public boolean isPhotoContainerVisible() {
        return true;
    }

    @Override
    public boolean isLargePhotoVisible() {
        return false;
    }

    @Override
    public String getExtraTitle() {
        return mQuery.getTitle();
    }

    @Override
    public String getExtraContent() {
        return "来自 " + mQuery.getSourceName();
    }

    @Override
    public String getExtraLogo() {
        return mQuery.getLogo();
    }

    @Override
    public Observable<Pair<String, String>> uploadImage(FeedDraft feedDraft) {
        // Uploads the query's remote image list, not the draft's images, tagged "discovery".
        List<ImageUploadOption> optionList = ImageUploadOption.transformList(mQuery.getImgList(), "discovery");
        return DataManager.getInstance().uploadImage(optionList);
    }

    @Override
    public Observable<Result<Feed>> postFeed(FeedDraft feedDraft) {

        // Join the non-empty remote image urls with commas
        String imageUrl = null;
        List<String> remoteStringList = mQuery.getImgList();
        // A null or empty list leaves imageUrl null, and that null is what newDiscovery receives.
        if (remoteStringList != null && remoteStringList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            String url;
            // The loop stops before the last element, which is appended without a comma; for
            // example ["a", "", "b"] gives "a," at index 0, skips index 1, then appends "b" for
            // "a,b".
            for (int i = 0; i < remoteStringList.size() - 1; i++) {
                url = remoteStringList.get(i);
                if (!TextUtils.isEmpty(url)) {
                    builder.append(url).append(",");
                }
            }
            url = remoteStringList.get(remoteStringList.size() - 1);
            if (!TextUtils.isEmpty(url)) {
                builder.append(url);
            }
            imageUrl = builder.toString();
        }

        return DataManager.getInstance().newDiscovery(mQuery, feedDraft.getMessage(), imageUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<Integer>>() {
                    @Override
                    public void call(Result<Integer> feedResult) {
                        // Unlike the local variant, a result without an id shows no toast; the
                        // result passes through unchanged.
                        if (feedResult.getData() != null) {
                            ActionManager.startFeedDetailActivity(
                                    getContext(),
                                    String.valueOf(feedResult.getData()),
                                    null);
                        }
                    }
                })
                .map(new Func1<Result<Integer>, Result<Feed>>() {
                    @Override
                    public Result<Feed> call(Result<Integer> integerResult) {
                        return new Result<>(integerResult.getStatus(),
                                integerResult.getMessage(),
                                integerResult.getForwardUrl(),
                                null);
                    }
                });
    }
}
