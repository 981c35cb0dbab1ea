/*
 * Configures the post screen for picture posts: it hides the photo container and warning, shows a
 * large photo, disallows photo editing and gives fixed Chinese title and hint text. checkPushable
 * rejects drafts without images, uploadImage sends the draft's images through DataManager, and
 * postFeed posts the message with the image string and opens the new feed's detail screen.
 */
package com.braritro.market.view.feed.post;

import android.util.Pair;

import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.ImageUploadOption;
import com.braritro.market.network.Result;
import com.braritro.market.widget.Toast;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PictureViewModel extends FeedBaseViewModel {
    @Override
    public boolean isPhotoWarningVisible() {
        return false;
    }

    @Override
    public String getExtraContent() {
        // Picture posts carry no extra content, title or logo, so all three getters return null.
        return null;
    }

    @Override
    public String getExtraTitle() {
        return null;
    }

    @Override
    public String getExtraLogo() {
        return null;
    }

    @Override
    public String getTitle(FeedDraft feedDraft) {
        return "分享酷图";
    }

    @Override
    public String getHint(FeedDraft feedDraft) {
        return "分享酷图，说出你的故事..";
    }

    @Override
    public boolean isPhotoContainerVisible() {
        return false;
    }

    @Override
    public boolean isLargePhotoVisible() {
        return true;
    }

    @Override
    public boolean checkPushable(FeedDraft feedDraft) {
        // The image list must not be null; an empty list shows a toast and blocks the post.
        if (feedDraft.getImageUriList().isEmpty()) {
            Toast.show(getContext(), "至少选择一张图片");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public Observable<Pair<String, String>> uploadImage(final FeedDraft draft) {
        // Observable.just with flatMap delays building the upload options until subscription, so
        // the draft's images are read when the upload runs.
        return Observable.just(draft)
                .flatMap(new Func1<FeedDraft, Observable<Pair<String, String>>>() {
                    @Override
                    public Observable<Pair<String, String>> call(FeedDraft draft) {
                        // Each image becomes an upload option tagged "picture".
                        List<ImageUploadOption> options = ImageUploadOption.transformList(buildImageList(draft), "picture");
                        return DataManager.getInstance().uploadImage(options);
                    }
                });
    }

    @Override
    public Observable<Result<Feed>> postFeed(FeedDraft draft) {
        String message = draft.getMessage();
        // Extra data must be non-null; it is prefixed unless already present, e.g. extra "#tag"
        // and message "hi" give "#tag hi".
        if(!message.contains(draft.getExtraData())){
            message = draft.getExtraData()+" "+message;
        }
        return DataManager.getInstance().postNewPicture(message, buildImageString(draft))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<Feed>>() {
                    @Override
                    public void call(Result<Feed> feedResult) {
                        // Runs on the main thread because of observeOn, and opens the detail
                        // screen only when the result holds a feed.
                        if (feedResult.getData() != null) {
                            ActionManager.startFeedDetailActivity(getContext(), feedResult.getData(), null);
                        }
                    }
                });
    }

    @Override
    public boolean isPhotoEditable() {
        return false;
    }
}
