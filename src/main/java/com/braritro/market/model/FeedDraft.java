/*
 * Holds a post while it is composed and moves it between screens as a Parcel. Builder writes
 * straight into the draft it wraps: builder() starts from a blank draft, and builder(source) first
 * copies every field into a new draft. That copy gets its own image list but shares the
 * ShareFeedInfo and source Feed objects. fromFeed sets up a reply to an existing feed.
 * writeToParcel and CREATOR have to keep one field order.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the composer holds while a post is written: its type, text, pictures, the shared link or
 * forwarded feed, and the extras of the type (a topic, an app's id...).
 */
public class FeedDraft implements Parcelable {
    private String type;
    private String message;
    private String extraId;
    private String extraData;
    private int intValue;
    /**
     * Starts empty, and the builder setter turns null into an empty list, so getImageCount calls
     * size() without a null check.
     */
    private List<ImageUrl> imageUriList = new ArrayList<>();
    private ShareFeedInfo shareFeedInfo;
    private Feed sourceFeed;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getExtraData() {
        return extraData;
    }

    public int getIntValue() {
        return intValue;
    }

    public List<ImageUrl> getImageUriList() {
        return imageUriList;
    }

    public int getImageCount() {
        return imageUriList.size();
    }

    public ShareFeedInfo getShareFeedInfo() {
        return shareFeedInfo;
    }

    public Feed getSourceFeed() {
        return sourceFeed;
    }

    /** A reply to the feed: its id, and the feed for its author. */
    public static FeedDraft fromFeed(Feed feed) {
        // Sets type "feed_reply", the feed's id as extraId and the feed itself as sourceFeed. The
        // message and pictures stay unset. The feed must not be null, since its id is read at
        // once.
        return builder().setType("feed_reply").setExtraId(feed.getId()).setSourceFeed(feed).build();
    }

    public static Builder builder() {
        return new Builder(new FeedDraft());
    }

    public static Builder builder(FeedDraft source) {
        FeedDraft copy = new FeedDraft();
        copy.type = source.type;
        copy.message = source.message;
        copy.extraId = source.extraId;
        copy.extraData = source.extraData;
        copy.intValue = source.intValue;
        // A fresh list, so adding or removing images on the copy leaves the source's list alone.
        // The ImageUrl items inside are still the same objects, as are shareFeedInfo and
        // sourceFeed.
        copy.imageUriList = new ArrayList<>(source.imageUriList);
        copy.shareFeedInfo = source.shareFeedInfo;
        copy.sourceFeed = source.sourceFeed;
        return new Builder(copy);
    }

    public static final class Builder {
        private final FeedDraft draft;

        Builder(FeedDraft draft) {
            this.draft = draft;
        }

        public Builder setType(String value) {
            draft.type = value;
            return this;
        }

        public Builder setMessage(String value) {
            draft.message = value;
            return this;
        }

        public Builder setExtraId(String value) {
            draft.extraId = value;
            return this;
        }

        public Builder setExtraData(String value) {
            draft.extraData = value;
            return this;
        }

        public Builder setIntValue(int value) {
            draft.intValue = value;
            return this;
        }

        public Builder setImageUriList(List<ImageUrl> value) {
            // null becomes an empty list and any other list is copied, so later changes to the
            // caller's list do not reach the draft.
            draft.imageUriList = value == null ? new ArrayList<>() : new ArrayList<>(value);
            return this;
        }

        public Builder setShareFeedInfo(ShareFeedInfo value) {
            draft.shareFeedInfo = value;
            return this;
        }

        public Builder setSourceFeed(Feed value) {
            draft.sourceFeed = value;
            return this;
        }

        /**
         * Returns the wrapped draft itself, so further setter calls on the same Builder also
         * change a draft already built.
         */
        public FeedDraft build() {
            return draft;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(message);
        dest.writeString(extraId);
        dest.writeString(extraData);
        dest.writeInt(intValue);
        // These writes must match CREATOR's reads one for one. A field added here has to be read
        // at the same place there, or every later value is read from the wrong position.
        dest.writeTypedList(imageUriList);
        dest.writeParcelable(shareFeedInfo, flags);
        dest.writeParcelable(sourceFeed, flags);
    }

    public static final Creator<FeedDraft> CREATOR = new Creator<FeedDraft>() {
        @Override
        public FeedDraft createFromParcel(Parcel in) {
            FeedDraft draft = new FeedDraft();
            draft.type = in.readString();
            draft.message = in.readString();
            draft.extraId = in.readString();
            draft.extraData = in.readString();
            draft.intValue = in.readInt();
            draft.imageUriList = in.createTypedArrayList(ImageUrl.CREATOR);
            // Uses this class's loader to find ShareFeedInfo and Feed. A null written by
            // writeParcelable reads back as null.
            draft.shareFeedInfo = in.readParcelable(FeedDraft.class.getClassLoader());
            draft.sourceFeed = in.readParcelable(FeedDraft.class.getClassLoader());
            return draft;
        }

        @Override
        public FeedDraft[] newArray(int size) {
            return new FeedDraft[size];
        }
    };
}
