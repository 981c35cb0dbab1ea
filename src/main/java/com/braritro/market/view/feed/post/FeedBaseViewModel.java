/*
 * Holds the shared state and helpers for feed-posting screens, leaving titles, hints, the extra
 * panel, photo visibility, image upload and posting to subclasses as bindable properties or
 * Observables. A caller supplies a Context through setContext first, then normalises a draft with
 * checkDraft, which may swap an empty draft for a stored one. Subclasses turn the draft's images
 * into a list or a comma-joined string of compressed URLs, and setPosting pushes the posting flag
 * to bound views.
 */
package com.braritro.market.view.feed.post;

import android.content.Context;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import android.text.TextUtils;
import android.util.Pair;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.ImageUrl;
import com.braritro.market.network.Result;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public abstract class FeedBaseViewModel extends BaseObservable {
    /**
     * Held weakly so the view model does not keep the Context alive; getContext returns null once
     * it is collected, and throws NullPointerException if setContext was never called.
     */
    private WeakReference<Context> mContext;
    private boolean isPosting;

    public void setContext(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    Context getContext() {
        return mContext.get();
    }

    public abstract String getTitle(FeedDraft feedDraft);

    public abstract String getHint(FeedDraft feedDraft);

    public abstract boolean isPhotoEditable();

    public abstract Observable<Pair<String, String>> uploadImage(FeedDraft feedDraft);

    public abstract Observable<Result<Feed>> postFeed(FeedDraft feedDraft);

    public FeedDraft checkDraft(FeedDraft feedDraft) {
        // A null draft becomes a fresh one of type "new_feed"; a draft with no message and no
        // images is replaced by the stored draft DataManager matches to it, if there is one.
        FeedDraft draft = feedDraft == null ? FeedDraft.builder().setType(
                "new_feed").build() : feedDraft;
        if (TextUtils.isEmpty(draft.getMessage()) && CollectionUtils.isEmpty(draft.getImageUriList())) {
            FeedDraft storedDraft = DataManager.getInstance().getDraftLike(draft);
            return storedDraft != null ? storedDraft : draft;
        }
        return draft;
    }

    public boolean checkPushable(FeedDraft feedDraft) {
        return true;
    }

    @Bindable
    public abstract String getExtraTitle();

    @Bindable
    public abstract String getExtraLogo();

    @Bindable
    public abstract String getExtraContent();

    @Bindable
    public abstract boolean isPhotoContainerVisible();

    @Bindable
    public abstract boolean isLargePhotoVisible();

    @Bindable
    public abstract boolean isPhotoWarningVisible();


    @Bindable
    public boolean isExtraViewVisible() {
        // The extra panel shows whenever a subclass returns any non-null title, even an empty
        // string.
        return getExtraTitle() != null;
    }

    @Bindable
    public boolean isPosting() {
        return isPosting;
    }

    public void setPosting(boolean posting) {
        isPosting = posting;
        notifyPropertyChanged(168); // posting, as NewFeedBinding names it
    }

    List<String> buildImageList(FeedDraft draft) {
        // Capacity comes from getImageCount while the loop walks getImageUriList, and every
        // entry's compressed URL is copied as is, with none of the checks buildImageString
        // applies.
        List<String> list = new ArrayList<>(draft.getImageCount());
        for (int i = 0; i < draft.getImageUriList().size(); i++) {
            list.add(draft.getImageUriList().get(i).getCompressedUrl());

        }
        return list;
    }

    String buildImageString(FeedDraft draft) {
        List<ImageUrl> imageUrlList = draft.getImageUriList();
        if (imageUrlList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // Every entry but the last is appended with a trailing comma, and null or "file" URLs
            // are logged and skipped; for example URLs a, file:x, b give "a,b".
            for (int i = 0; i < imageUrlList.size() - 1; i++) {
                String url = imageUrlList.get(i).getCompressedUrl();
                if (url == null || url.startsWith("file")) {
                    LogUtils.e("Something wrong %s", imageUrlList.get(i).toString());
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        builder.append(url).append(",");
                    }
                }
            }
            // The last entry is appended without a trailing comma and is logged and skipped when
            // its URL starts with "file" or is empty.
            String url = imageUrlList.get(imageUrlList.size() - 1).getCompressedUrl();
            if (url != null && url.startsWith("file")) {
                LogUtils.e("Something wrong %s", imageUrlList.get(imageUrlList.size() - 1).toString());
            } else if (!TextUtils.isEmpty(url)) {
                builder.append(url);
            }
            return builder.toString();
        }
        // An empty image list yields null rather than an empty string.
        return null;
    }

}
