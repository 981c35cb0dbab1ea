/*
 * Sets up the post editor for sharing a link or an app. It fills the draft's images and message
 * from the attached ShareFeedInfo, picks the title by entity type, and decides which logo is shown
 * beside the post. The share info arrives through setInfo and, for a picked app, the MobileApp
 * through setMobileApp. Image upload sends only local paths and fails if any image is still
 * remote. Discovery posts first turn the logo into a local file and upload it, then create the
 * share feed with the returned logo and open it.
 */
package com.braritro.market.view.feed.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.braritro.market.model.MobileApp;
import com.braritro.market.model.ShareFeedInfo;
import com.braritro.market.network.ClientException;
import com.braritro.market.network.Result;
import com.braritro.market.util.BitmapUtil;
import com.braritro.market.util.PhotoUtils;
import com.braritro.market.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class ShareFeedViewModel extends FeedBaseViewModel {

    /**
     * Share data for the post. getTitle, getExtraTitle, getExtraLogo and postFeed dereference it
     * with no null check, so setInfo must run before any of them.
     */
    private ShareFeedInfo mShareFeedInfo;

    /**
     * Non-null only when an installed app is being shared. In that case at least one image is
     * required and the app's icon can stand in for the logo.
     */
    private MobileApp mMobileApp;

    public void setMobileApp(MobileApp mMobileApp) {
        this.mMobileApp = mMobileApp;
    }

    @Override
    public boolean isPhotoWarningVisible() {
        return true;
    }

    @Override
    public boolean isPhotoContainerVisible() {
        return true;
    }

    @Override
    public boolean isPhotoEditable() {
        return true;
    }

    @Override
    public boolean isLargePhotoVisible() {
        return false;
    }

    /**
     * Rejects a draft that has no share info. A draft with no images gets the share info's image
     * list added to its own list in place, with a null list treated as empty. A discovery draft is
     * rebuilt with the share description as its message, which replaces any typed text.
     */
    @Override
    public FeedDraft checkDraft(FeedDraft feedDraft) {
        if (feedDraft.getShareFeedInfo() == null) {
            throw new IllegalArgumentException("shareFeedInfo is null");
        }
        if (feedDraft.getImageCount() == 0) {
            List<String> imageUrlList = feedDraft.getShareFeedInfo().getImgList();
            if (imageUrlList == null) {
                imageUrlList = new ArrayList<>();
            }
            List<ImageUrl> urls = ImageUrl.from(imageUrlList);
            feedDraft.getImageUriList().addAll(urls);
        }
        if (feedDraft.getShareFeedInfo().isDiscovery()) {
            feedDraft = FeedDraft.builder(feedDraft)
                    .setMessage(feedDraft.getShareFeedInfo().getDescription())
                    .build();
        }
        return feedDraft;

    }

    @Override
    public String getHint(FeedDraft feedDraft) {
        return null;
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        String result;
        // A null entity type would throw from the string switch. Any value other than the two
        // known types falls back to a fixed title.
        String entityType = getShareFeedInfo().getEntityType();
        switch (entityType) {
            case "shareApp":
                result = AppHolder.getApplication().getString(R.string.str_discovery_title);
                break;
            case "shareUrl":
                result = AppHolder.getApplication().getString(R.string.str_share_to_coolapk);
                break;
            default:
                result = "分享";
                break;
        }
        return result;
    }

    @Override
    public boolean checkPushable(FeedDraft feedDraft) {
        boolean pushable = true;
        // An app share with no images is blocked with a toast. A link share, where mMobileApp is
        // null, may post with no images.
        if (mMobileApp != null && feedDraft.getImageUriList().isEmpty()) {
            Toast.show(getContext(), "至少选择一张图片");
            pushable = false;
        }
        return pushable;
    }

    public void setInfo(ShareFeedInfo mShareFeedInfo) {
        this.mShareFeedInfo = mShareFeedInfo;
    }

    public ShareFeedInfo getShareFeedInfo() {
        return mShareFeedInfo;
    }

    @Override
    public String getExtraTitle() {
        return mShareFeedInfo.getTitle();
    }

    @Override
    public String getExtraContent() {
        return null;
    }

    @Override
    public String getExtraLogo() {
        String extraLogo;
        // The share's own logo wins when it is non-empty. Otherwise, if an app is set, the logo is
        // a URI with scheme packageName, e.g. package com.example.app gives
        // packageName:com.example.app.
        if (TextUtils.isEmpty(mShareFeedInfo.getLogo()) && mMobileApp != null) {
            extraLogo = Uri.fromParts("packageName", mMobileApp.getPackageName(), null).toString();
        } else {
            extraLogo = mShareFeedInfo.getLogo();
        }
        return extraLogo;
    }

    @Override
    public Observable<Pair<String, String>> uploadImage(FeedDraft feedDraft) {
        // The capacity is only a size hint from getImageCount; the loop itself walks the actual
        // list size.
        List<String> imageUrlList = new ArrayList<>(feedDraft.getImageCount());
        for (int i = 0; i < feedDraft.getImageUriList().size(); i++) {
            String path = feedDraft.getImageUriList().get(i).getCompressedUrl();
            // A compressed path starting with http is still a remote address, so the whole upload
            // fails at once with a ClientException of code -1 and nothing is sent.
            if (path.startsWith("http")) {
                return Observable.error(new ClientException(-1, "请等待图片加载完成再发布"));
            }
            imageUrlList.add(path);

        }
        // The collected local paths become upload options under the feed category and go to
        // DataManager as one batch.
        List<ImageUploadOption> optionList = ImageUploadOption.transformList
                (imageUrlList, "feed");
        return DataManager.getInstance().uploadImage(optionList);
    }

    @Override
    public Observable<Result<Feed>> postFeed(final FeedDraft feedDraft) {
        // Non-discovery shares skip the logo work and post directly with the draft text and image
        // string.
        if (mShareFeedInfo.isDiscovery()) {
            return Observable.just(mShareFeedInfo.getLogo())
                    .flatMap(new Func1<String, Observable<File>>() {
                        @Override
                        public Observable<File> call(String logo) {
                            Observable<File> fileObservable;
                            // The output path is derived from the logo string; it is only used in
                            // the branch where no app is set.
                            String path = BitmapUtil.generateFileOutputPath(AppHolder.getCurrentActivity(), logo);

                            // With no app, the logo is handed to PhotoUtils to save at the
                            // generated path. With an app, the icon bitmap for its package is
                            // written synchronously to a file named from the package, and that
                            // file is emitted.
                            if (mMobileApp == null) {
                                fileObservable = PhotoUtils.saveImageObservable(AppHolder.getCurrentActivity(), logo, path, true);
                            } else {
                                Context context = AppHolder.getApplication();
                                Bitmap bitmap = BitmapUtil.getIconBitmap(context, mMobileApp.getPackageName());
                                File file = new File(BitmapUtil.generateFileOutputPath(context, mMobileApp.getPackageName()));
                                BitmapUtil.saveBitmapToFile(file, bitmap, true);
                                fileObservable = Observable.just(file);
                            }
                            return fileObservable;
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<File, Observable<Result<String>>>() {
                        @Override
                        public Observable<Result<String>> call(File file) {
                            return DataManager.getInstance().uploadLogoImage(file);
                        }
                    })
                    .flatMap(new Func1<Result<String>, Observable<Result<Feed>>>() {
                        @Override
                        public Observable<Result<Feed>> call(Result<String> imageResult) {
                            Observable<Result<Feed>> ob;
                            // A non-null upload result replaces the share's logo with the uploaded
                            // address from the result data. A null result posts with the original
                            // share info unchanged.
                            if (imageResult != null) {
                                ShareFeedInfo feedInfo = ShareFeedInfo.newBuilder(feedDraft.getShareFeedInfo())
                                        .setLogo(imageResult.getData())
                                        .build();
                                ob = DataManager.getInstance().newShareFeed(feedInfo, feedDraft.getMessage(), buildImageString(feedDraft));
                            } else {
                                ob = DataManager.getInstance().newShareFeed(feedDraft.getShareFeedInfo(), feedDraft.getMessage(), buildImageString(feedDraft));
                            }
                            return ob;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Result<Feed>>() {
                        @Override
                        public void call(Result<Feed> feedResult) {
                            if (feedResult.getData() != null) {
                                ActionManager.startFeedDetailActivity(getContext(), feedResult.getData().getId(), null);
                            } else {
                                Toast.show(getContext(), feedResult.getMessage());
                            }
                        }
                    });
        } else {
            return DataManager.getInstance().newShareFeed(feedDraft.getShareFeedInfo(), feedDraft.getMessage(), buildImageString(feedDraft));
        }
    }


}
