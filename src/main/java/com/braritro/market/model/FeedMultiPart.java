/*
 * Collects every field of a post to submit in one mutable object. Text fields start as ""
 * (uploadDir as "feed"), collections start empty, and numbers and flags start at 0 or false.
 * Callers read it through the plain accessors and change it only through Builder, which writes
 * straight into the model it wraps: builder() wraps a fresh part, while builder(source) and
 * newBuilder() wrap a clone() of an existing one. To cross a Parcel the whole part becomes one
 * JSON string from ApiManager's Gson, and CREATOR parses that string back with the same Gson.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.braritro.market.manager.ApiManager;

import java.util.List;
import java.util.Map;

/**
 * The parts of a post being submitted: its type and target, text, pictures, video, rating, goods
 * and the options the composer set; FeedUploader sends it.
 */
public class FeedMultiPart implements Parcelable, Cloneable {
    // Empty by default, so that a part built with only some fields set reads as blank elsewhere.
    String id = "";
    String type = "";
    String message = "";
    String targetType = "";
    String targetId = "";
    /**
     * The one text field with a non-empty default, so a part that never sets it still has an
     * uploadDir of "feed".
     */
    String uploadDir = "feed";
    /**
     * Builder.imageUriList stores whatever list it is given, null included, so this empty default
     * holds only until that setter is called.
     */
    List<ImageUrl> imageUriList = new java.util.ArrayList<>();
    String pic = "";
    String messageTitle = "";
    String messageCover = "";
    String extraKey = "";
    String extraPic = "";
    String extraUrl = "";
    String extraTitle = "";
    String mediaInfo = "";
    String mediaUrl = "";
    String subTypeId = "";
    String subData = "";
    String ratingJsonData = "";
    String commentGood = "";
    String commentBad = "";
    String commentGeneral = "";
    String commentGoodPic = "";
    String commentBadPic = "";
    String commentGeneralPic = "";
    /**
     * Like imageUriList, this default lasts until Builder.ratingMap replaces it, and a clone
     * shares the same map object with its source.
     */
    Map<String, String> ratingMap = new java.util.HashMap<>();
    String goodsListId = "";
    int categoryId;
    int ratingScore1;
    int voteScore;
    int compressFlag;
    boolean largeCoverMode;
    boolean anonymous;
    boolean buyStatus;

    public String id() {
        return id;
    }

    public String type() {
        return type;
    }

    public String message() {
        return message;
    }

    public String targetType() {
        return targetType;
    }

    public String targetId() {
        return targetId;
    }

    public String uploadDir() {
        return uploadDir;
    }

    public List<ImageUrl> imageUriList() {
        return imageUriList;
    }

    public String pic() {
        return pic;
    }

    public String messageTitle() {
        return messageTitle;
    }

    public String messageCover() {
        return messageCover;
    }

    public String extraKey() {
        return extraKey;
    }

    public String extraPic() {
        return extraPic;
    }

    public String extraUrl() {
        return extraUrl;
    }

    public String extraTitle() {
        return extraTitle;
    }

    public String mediaInfo() {
        return mediaInfo;
    }

    public String mediaUrl() {
        return mediaUrl;
    }

    public String subTypeId() {
        return subTypeId;
    }

    public String subData() {
        return subData;
    }

    public String ratingJsonData() {
        return ratingJsonData;
    }

    public String commentGood() {
        return commentGood;
    }

    public String commentBad() {
        return commentBad;
    }

    public String commentGeneral() {
        return commentGeneral;
    }

    public String commentGoodPic() {
        return commentGoodPic;
    }

    public String commentBadPic() {
        return commentBadPic;
    }

    public String commentGeneralPic() {
        return commentGeneralPic;
    }

    public Map<String, String> ratingMap() {
        return ratingMap;
    }

    public String goodsListId() {
        return goodsListId;
    }

    public int categoryId() {
        return categoryId;
    }

    public int ratingScore1() {
        return ratingScore1;
    }

    public int voteScore() {
        return voteScore;
    }

    public int compressFlag() {
        return compressFlag;
    }

    public boolean isLargeCoverMode() {
        return largeCoverMode;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean buyStatus() {
        return buyStatus;
    }

    /** Whether the post carries sub data (subData is not empty). */
    public boolean getHasSubData() {
        // Checks for null as well, since Builder.subData stores whatever it is given. For example
        // "" and null both give false, while any text, even a single space, gives true.
        return subData != null && !subData.isEmpty();
    }

    public static Builder builder() {
        return new Builder(new FeedMultiPart());
    }

    /**
     * Same as source.newBuilder(): the builder works on a clone, so the source's own fields keep
     * their values. Lists and maps held by both stay shared.
     */
    public static Builder builder(FeedMultiPart source) {
        return source.newBuilder();
    }

    /** A builder that starts from this model's values. */
    public Builder newBuilder() {
        try {
            // Object.clone copies each field value, so the clone's imageUriList and ratingMap are
            // the same objects as the source's. Changing their contents through one shows in the
            // other, while replacing them through a Builder setter does not.
            return new Builder((FeedMultiPart) clone());
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone() does not throw here. The catch only
            // satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final FeedMultiPart model;

        Builder(FeedMultiPart model) {
            this.model = model;
        }

        public Builder id(String value) {
            model.id = value;
            return this;
        }

        public Builder type(String value) {
            model.type = value;
            return this;
        }

        public Builder message(String value) {
            model.message = value;
            return this;
        }

        public Builder targetType(String value) {
            model.targetType = value;
            return this;
        }

        public Builder targetId(String value) {
            model.targetId = value;
            return this;
        }

        public Builder uploadDir(String value) {
            model.uploadDir = value;
            return this;
        }

        public Builder imageUriList(List<ImageUrl> value) {
            // Keeps the caller's list itself rather than a copy, so later changes to that list
            // show in the part, and null is stored as given.
            model.imageUriList = value;
            return this;
        }

        public Builder pic(String value) {
            model.pic = value;
            return this;
        }

        public Builder messageTitle(String value) {
            model.messageTitle = value;
            return this;
        }

        public Builder messageCover(String value) {
            model.messageCover = value;
            return this;
        }

        public Builder extraKey(String value) {
            model.extraKey = value;
            return this;
        }

        public Builder extraPic(String value) {
            model.extraPic = value;
            return this;
        }

        public Builder extraUrl(String value) {
            model.extraUrl = value;
            return this;
        }

        public Builder extraTitle(String value) {
            model.extraTitle = value;
            return this;
        }

        public Builder mediaInfo(String value) {
            model.mediaInfo = value;
            return this;
        }

        public Builder mediaUrl(String value) {
            model.mediaUrl = value;
            return this;
        }

        public Builder subTypeId(String value) {
            model.subTypeId = value;
            return this;
        }

        public Builder subData(String value) {
            model.subData = value;
            return this;
        }

        public Builder ratingJsonData(String value) {
            model.ratingJsonData = value;
            return this;
        }

        public Builder commentGood(String value) {
            model.commentGood = value;
            return this;
        }

        public Builder commentBad(String value) {
            model.commentBad = value;
            return this;
        }

        public Builder commentGeneral(String value) {
            model.commentGeneral = value;
            return this;
        }

        public Builder commentGoodPic(String value) {
            model.commentGoodPic = value;
            return this;
        }

        public Builder commentBadPic(String value) {
            model.commentBadPic = value;
            return this;
        }

        public Builder commentGeneralPic(String value) {
            model.commentGeneralPic = value;
            return this;
        }

        public Builder ratingMap(Map<String, String> value) {
            // Keeps the caller's map itself, null included, so whoever built it can still change
            // what is sent.
            model.ratingMap = value;
            return this;
        }

        public Builder goodsListId(String value) {
            model.goodsListId = value;
            return this;
        }

        public Builder categoryId(int value) {
            model.categoryId = value;
            return this;
        }

        public Builder ratingScore1(int value) {
            model.ratingScore1 = value;
            return this;
        }

        public Builder voteScore(int value) {
            model.voteScore = value;
            return this;
        }

        public Builder compressFlag(int value) {
            model.compressFlag = value;
            return this;
        }

        public Builder isLargeCoverMode(boolean value) {
            model.largeCoverMode = value;
            return this;
        }

        public Builder isAnonymous(boolean value) {
            model.anonymous = value;
            return this;
        }

        public Builder buyStatus(boolean value) {
            model.buyStatus = value;
            return this;
        }

        public FeedMultiPart build() {
            // Returns the wrapped model, so setter calls made on this Builder afterwards still
            // change the part already built.
            return model;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Goes into a Parcel as its JSON. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // What crosses the Parcel is exactly the JSON this Gson writes for the class, so CREATOR
        // must parse it with the same Gson to get the same fields back.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this));
    }

    public static final Creator<FeedMultiPart> CREATOR = new Creator<FeedMultiPart>() {
        @Override
        public FeedMultiPart createFromParcel(Parcel in) {
            // Because the class has a no-arg constructor, Gson runs the field initializers before
            // reading. A text field missing from the JSON therefore keeps its "" default instead
            // of becoming null.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), FeedMultiPart.class);
        }

        @Override
        public FeedMultiPart[] newArray(int size) {
            return new FeedMultiPart[size];
        }
    };

    /** Whether the message is an article (the JSON list of its items, from the article editor). */
    public boolean isHtmlArticle() {
        // Leading whitespace is trimmed first, so " [{...}]" counts as an article. Plain text such
        // as "hi", an empty message and null all give false.
        return message != null && message.trim().startsWith("[{");
    }
}
