/*
 * Posts a discovery about an app installed on this device. setMobileApp must be called before the
 * hint, extra-panel or posting methods, since each of them reads mMobileApp. Posting saves the
 * app's icon to a file and sends it with the message and the uploaded image string. On the main
 * thread it then either opens the new feed's detail screen or toasts the server message. Finally
 * it rewraps the integer-id result as a Result<Feed> without data.
 */
package com.braritro.market.view.feed.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.ImageUploadOption;
import com.braritro.market.model.MobileApp;
import com.braritro.market.network.Result;
import com.braritro.market.util.BitmapUtil;
import com.braritro.market.widget.Toast;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DiscoveryLocalViewModel extends SimpleFeedViewModel {

    /**
     * Set only through setMobileApp and read by getHint, getExtraTitle, getExtraLogo and postFeed.
     */
    private MobileApp mMobileApp;

    @Override
    public FeedDraft checkDraft(FeedDraft feedDraft) {
        // The extra-id check runs before the parent's checks, the reverse of the order in
        // ApkCommentViewModel.
        if (feedDraft.getExtraId() == null) {
            throw new RuntimeException("where is the mobile app???");
        }
        return super.checkDraft(feedDraft);
    }

    @Override
    public String getHint(FeedDraft feedDraft) {
        return AppHolder.getApplication().getString(
                R.string.str_hint_comment_apk,
                mMobileApp.getAppName()
        );
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        return AppHolder.getApplication().getString(
                R.string.str_discovery_title
        );
    }

    @Override
    public String getExtraTitle() {
        return mMobileApp.getAppName();
    }

    @Override
    public String getExtraContent() {
        return "来自 本机";
    }

    @Override
    public String getExtraLogo() {
        // Uri.fromParts with scheme "packageName" gives a string such as
        // "packageName:com.example.app", which names an installed package rather than a web
        // address.
        return Uri.fromParts("packageName", mMobileApp.getPackageName(), null).toString();
    }

    @Override
    public boolean checkPushable(FeedDraft feedDraft) {
        // A local discovery needs at least one screenshot; the toast explains why false is
        // returned.
        if (feedDraft.getImageUriList().isEmpty()) {
            Toast.show(getContext(), "至少选择一张图片");
            return false;
        }
        return true;
    }

    @Override
    public Observable<Pair<String, String>> uploadImage(FeedDraft feedDraft) {
        // The flatMap defers building the option list until subscription, so buildImageList reads
        // the draft when the upload actually runs; the images are tagged "discovery".
        return Observable.just(feedDraft)
                .flatMap(new Func1<FeedDraft, Observable<Pair<String, String>>>() {
                    @Override
                    public Observable<Pair<String, String>> call(FeedDraft draft) {
                        List<ImageUploadOption> optionList = ImageUploadOption.transformList(buildImageList(draft), "discovery");
                        return DataManager.getInstance().uploadImage(optionList);
                    }
                });
    }

    @Override
    public Observable<Result<Feed>> postFeed(final FeedDraft feedDraft) {

        // The map step loads the icon bitmap and writes it to a path derived from the package
        // name; no subscribeOn is set here, so this disk work runs on the subscriber's thread.
        return Observable.just(mMobileApp.getPackageName())
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String packageName) {
                        Context context = AppHolder.getApplication();
                        Bitmap bitmap = BitmapUtil.getIconBitmap(context, packageName);
                        File file = new File(BitmapUtil.generateFileOutputPath(context, packageName));
                        BitmapUtil.saveBitmapToFile(file, bitmap, true);
                        return file;
                    }
                })
                .flatMap(new Func1<File, Observable<Result<Integer>>>() {
                    @Override
                    public Observable<Result<Integer>> call(File iconFile) {
                        return DataManager.getInstance().newDiscovery(mMobileApp,
                                feedDraft.getMessage(), iconFile, buildImageString(feedDraft));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<Integer>>() {
                    @Override
                    public void call(Result<Integer> feedResult) {
                        // Non-null data is the new feed's id, turned into a string for the detail
                        // screen; otherwise the server's message is shown.
                        if (feedResult.getData() != null) {
                            ActionManager.startFeedDetailActivity(
                                    getContext(),
                                    String.valueOf(feedResult.getData()),
                                    null);
                        } else {
                            Toast.show(getContext(), feedResult.getMessage());
                        }
                    }
                })
                .map(new Func1<Result<Integer>, Result<Feed>>() {
                    @Override
                    public Result<Feed> call(Result<Integer> integerResult) {
                        // Status, message and forward url are carried over, but the data is null
                        // because the server returned only an id and the detail screen has already
                        // been opened from it.
                        return new Result<>(integerResult.getStatus(),
                                integerResult.getMessage(),
                                integerResult.getForwardUrl(),
                                null);
                    }
                });
    }

    public void setMobileApp(MobileApp mobileApp) {
        mMobileApp = mobileApp;
    }
}
