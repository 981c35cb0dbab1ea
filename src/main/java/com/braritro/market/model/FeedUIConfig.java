/*
 * Describes how a post composer should look and behave: many visibility flags, hints, limits, the
 * related node and the boards a post may go to, all read through getters. Configs are assembled
 * with the nested Builder, which writes straight into one instance and returns that same instance
 * from build(). builder() starts from the field defaults, while newBuilder() and builder(source)
 * start from a clone of an existing config. To cross Android component boundaries the whole object
 * becomes one JSON string through the Gson obtained from ApiManager, and CREATOR parses that
 * string back, so every field must be something that Gson can write and read.
 */
package com.braritro.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.braritro.market.manager.ApiManager;

import java.util.List;

/**
 * What the composer shows for a kind of post: the visible parts, hints, limits and the node it
 * relates to.
 */
public class FeedUIConfig implements Parcelable, Cloneable {
    boolean showInArticleMode;
    boolean goodsCheckBoxVisible;
    boolean ratingBarVisible;
    boolean ratingLabelVisible;
    boolean menuItemEnabled;
    boolean previewable;
    boolean ratingOnly;
    boolean feedTargetPhoneOrTablet;
    boolean showAddGoodsInMenuBar;
    boolean shareAppItemVisible;
    boolean largeCoverModeVisible;
    boolean feedGoodsClosable;
    boolean owner;
    boolean removeVideoViewVisible;
    boolean pickPhotoItemVisible;
    boolean pickPhotoContainerVisible;
    boolean anonymousAnswerBarVisible;
    boolean relativeInfoPickable;
    boolean openKeyboardWhenInit;
    boolean canAddMusic;
    boolean canAddVideo;
    FeedGoods feedGoods;
    /** Entities the post carries along (a topic's bound goods), and whether the composer may remove them. */
    List<Entity> extraEntities = new java.util.ArrayList<>();
    /**
     * Starts true, so a config built without calling isRemoveExtraEntityVisible lets the composer
     * remove extra entities; every other boolean in this class starts false.
     */
    boolean removeExtraEntityVisible = true;
    String relativeTitle;
    /** The composer's title (its toolbar's), and whether a rating's text starts folded. */
    String title;
    boolean ratingTextCollapsed;
    String relativeLogo;
    /**
     * Starts at 0 when never set, and the builder stores any int, negatives included, without
     * checks.
     */
    int maxPickPhotoCount;
    /**
     * Starts as an empty list rather than null, like extraEntities, while finalSubTabs and all the
     * String fields start as null.
     */
    List<RatingItemInfo> ratingItemInfoList = new java.util.ArrayList<>();
    String commentBoardTip1;
    String commentBoardTip2;
    String editTextHint;
    String editTitleHint;
    String extraViewTitle;
    String extraViewLogoUrl;
    int visibleState;
    String submitToText;
    boolean submitToViewVisible;
    boolean locateWhenInit;
    String locationName;
    /**
     * Null until a builder sets it; finalSubTabs(...) and both subTabs(...) overloads write this
     * one field, so the last call wins.
     */
    List<SubTab> finalSubTabs;
    /** The sub title of the node row (a product's board), and the entries of the board's values. */
    String subtitle;
    boolean benchMarkVisible;
    boolean batteryLifeVisible;
    boolean feedBackVisible;
    String batteryLifeHours;
    String benchMarkScores;
    /**
     * Starts at -1 rather than 0, so an unset level reads -1, distinct from an explicit level 0.
     */
    int feedBackLevel = -1;

    public boolean isShowInArticleMode() {
        return showInArticleMode;
    }

    public boolean isGoodsCheckBoxVisible() {
        return goodsCheckBoxVisible;
    }

    public boolean isRatingBarVisible() {
        return ratingBarVisible;
    }

    public boolean isRatingLabelVisible() {
        return ratingLabelVisible;
    }

    public boolean isMenuItemEnabled() {
        return menuItemEnabled;
    }

    public boolean isPreviewable() {
        return previewable;
    }

    public boolean isRatingOnly() {
        return ratingOnly;
    }

    public boolean isFeedTargetPhoneOrTablet() {
        return feedTargetPhoneOrTablet;
    }

    public boolean isShowAddGoodsInMenuBar() {
        return showAddGoodsInMenuBar;
    }

    public boolean isShareAppItemVisible() {
        return shareAppItemVisible;
    }

    public boolean isLargeCoverModeVisible() {
        return largeCoverModeVisible;
    }

    public boolean isFeedGoodsClosable() {
        return feedGoodsClosable;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isRemoveVideoViewVisible() {
        return removeVideoViewVisible;
    }

    public boolean isPickPhotoItemVisible() {
        return pickPhotoItemVisible;
    }

    public boolean isPickPhotoContainerVisible() {
        return pickPhotoContainerVisible;
    }

    public boolean isAnonymousAnswerBarVisible() {
        return anonymousAnswerBarVisible;
    }

    public boolean relativeInfoPickable() {
        return relativeInfoPickable;
    }

    public boolean openKeyboardWhenInit() {
        return openKeyboardWhenInit;
    }

    public boolean canAddMusic() {
        return canAddMusic;
    }

    public boolean canAddVideo() {
        return canAddVideo;
    }

    public FeedGoods feedGoods() {
        return feedGoods;
    }

    /**
     * Returns the field itself, not a copy, so changes to the returned list change this config.
     */
    public List<Entity> extraEntities() {
        return extraEntities;
    }

    public boolean isRemoveExtraEntityVisible() {
        return removeExtraEntityVisible;
    }

    public String title() {
        return title;
    }

    public boolean isRatingTextCollapsed() {
        return ratingTextCollapsed;
    }

    public String relativeTitle() {
        return relativeTitle;
    }

    public String relativeLogo() {
        return relativeLogo;
    }

    public int maxPickPhotoCount() {
        return maxPickPhotoCount;
    }

    public List<RatingItemInfo> ratingItemInfoList() {
        return ratingItemInfoList;
    }

    public String commentBoardTip1() {
        return commentBoardTip1;
    }

    public String commentBoardTip2() {
        return commentBoardTip2;
    }

    public String editTextHint() {
        return editTextHint;
    }

    public String editTitleHint() {
        return editTitleHint;
    }

    public String extraViewTitle() {
        return extraViewTitle;
    }

    public String extraViewLogoUrl() {
        return extraViewLogoUrl;
    }

    public int visibleState() {
        return visibleState;
    }

    public String submitToText() {
        return submitToText;
    }

    public boolean isSubmitToViewVisible() {
        return submitToViewVisible;
    }

    public boolean locateWhenInit() {
        return locateWhenInit;
    }

    public String locationName() {
        return locationName;
    }

    /**
     * May be null when no builder call set the boards.
     */
    public List<SubTab> getFinalSubTabs() {
        return finalSubTabs;
    }

    public String subtitle() {
        return subtitle;
    }

    public boolean isBenchMarkVisible() {
        return benchMarkVisible;
    }

    public boolean isBatteryLifeVisible() {
        return batteryLifeVisible;
    }

    public boolean isFeedBackVisible() {
        return feedBackVisible;
    }

    public String batteryLifeHours() {
        return batteryLifeHours;
    }

    public String benchMarkScores() {
        return benchMarkScores;
    }

    public int feedBackLevel() {
        return feedBackLevel;
    }

    /**
     * The fresh instance keeps the field initializers: empty extraEntities and ratingItemInfoList,
     * removeExtraEntityVisible true, feedBackLevel -1.
     */
    public static Builder builder() {
        return new Builder(new FeedUIConfig());
    }

    /**
     * Same as source.newBuilder(); a null source throws NullPointerException.
     */
    public static Builder builder(FeedUIConfig source) {
        return source.newBuilder();
    }

    /** A builder that starts from this model's values. */
    public Builder newBuilder() {
        try {
            // Object.clone() copies fields one by one, so the clone and the source share the same
            // List and FeedGoods objects until a builder setter replaces one; extraEntities(...)
            // always installs a new list, while the other list setters store the given reference.
            return new Builder((FeedUIConfig) clone());
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, which is what Object.clone() checks, so this branch
            // is not reached; the checked exception is rethrown unchecked so callers need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every setter writes into the one model and returns this so calls chain; nothing is
     * validated, and build() hands out the model itself rather than a copy.
     */
    public static final class Builder {
        private final FeedUIConfig model;

        Builder(FeedUIConfig model) {
            this.model = model;
        }

        public Builder isShowInArticleMode(boolean value) {
            model.showInArticleMode = value;
            return this;
        }

        public Builder isGoodsCheckBoxVisible(boolean value) {
            model.goodsCheckBoxVisible = value;
            return this;
        }

        public Builder isRatingBarVisible(boolean value) {
            model.ratingBarVisible = value;
            return this;
        }

        public Builder isRatingLabelVisible(boolean value) {
            model.ratingLabelVisible = value;
            return this;
        }

        public Builder isMenuItemEnabled(boolean value) {
            model.menuItemEnabled = value;
            return this;
        }

        public Builder isPreviewable(boolean value) {
            model.previewable = value;
            return this;
        }

        public Builder isRatingOnly(boolean value) {
            model.ratingOnly = value;
            return this;
        }

        public Builder isFeedTargetPhoneOrTablet(boolean value) {
            model.feedTargetPhoneOrTablet = value;
            return this;
        }

        public Builder isShowAddGoodsInMenuBar(boolean value) {
            model.showAddGoodsInMenuBar = value;
            return this;
        }

        public Builder isShareAppItemVisible(boolean value) {
            model.shareAppItemVisible = value;
            return this;
        }

        public Builder isLargeCoverModeVisible(boolean value) {
            model.largeCoverModeVisible = value;
            return this;
        }

        public Builder isFeedGoodsClosable(boolean value) {
            model.feedGoodsClosable = value;
            return this;
        }

        public Builder isOwner(boolean value) {
            model.owner = value;
            return this;
        }

        public Builder title(String value) {
            model.title = value;
            return this;
        }

        public Builder isRatingTextCollapsed(boolean value) {
            model.ratingTextCollapsed = value;
            return this;
        }

        public Builder isRemoveVideoViewVisible(boolean value) {
            model.removeVideoViewVisible = value;
            return this;
        }

        public Builder isPickPhotoItemVisible(boolean value) {
            model.pickPhotoItemVisible = value;
            return this;
        }

        public Builder isPickPhotoContainerVisible(boolean value) {
            model.pickPhotoContainerVisible = value;
            return this;
        }

        public Builder isAnonymousAnswerBarVisible(boolean value) {
            model.anonymousAnswerBarVisible = value;
            return this;
        }

        public Builder relativeInfoPickable(boolean value) {
            model.relativeInfoPickable = value;
            return this;
        }

        public Builder openKeyboardWhenInit(boolean value) {
            model.openKeyboardWhenInit = value;
            return this;
        }

        public Builder canAddMusic(boolean value) {
            model.canAddMusic = value;
            return this;
        }

        public Builder canAddVideo(boolean value) {
            model.canAddVideo = value;
            return this;
        }

        public Builder feedGoods(FeedGoods value) {
            model.feedGoods = value;
            return this;
        }

        public Builder extraEntities(List<? extends Entity> value) {
            // Copies the elements into a new ArrayList, so later changes to the caller's list do
            // not reach the config; a null argument throws NullPointerException from the ArrayList
            // constructor.
            model.extraEntities = new java.util.ArrayList<>(value);
            return this;
        }

        public Builder isRemoveExtraEntityVisible(boolean value) {
            model.removeExtraEntityVisible = value;
            return this;
        }

        public Builder relativeTitle(String value) {
            model.relativeTitle = value;
            return this;
        }

        public Builder relativeLogo(String value) {
            model.relativeLogo = value;
            return this;
        }

        public Builder maxPickPhotoCount(int value) {
            model.maxPickPhotoCount = value;
            return this;
        }

        public Builder ratingItemInfoList(List<RatingItemInfo> value) {
            // Stores the caller's list as is, null included, replacing the empty default.
            model.ratingItemInfoList = value;
            return this;
        }

        public Builder commentBoardTip1(String value) {
            model.commentBoardTip1 = value;
            return this;
        }

        public Builder commentBoardTip2(String value) {
            model.commentBoardTip2 = value;
            return this;
        }

        public Builder editTextHint(String value) {
            model.editTextHint = value;
            return this;
        }

        public Builder editTitleHint(String value) {
            model.editTitleHint = value;
            return this;
        }

        public Builder extraViewTitle(String value) {
            model.extraViewTitle = value;
            return this;
        }

        public Builder visibleState(int value) {
            model.visibleState = value;
            return this;
        }

        public Builder extraViewLogoUrl(String value) {
            model.extraViewLogoUrl = value;
            return this;
        }

        public Builder submitToText(String value) {
            model.submitToText = value;
            return this;
        }

        public Builder isSubmitToViewVisible(boolean value) {
            model.submitToViewVisible = value;
            return this;
        }

        public Builder locateWhenInit(boolean value) {
            model.locateWhenInit = value;
            return this;
        }

        public Builder locationName(String value) {
            model.locationName = value;
            return this;
        }

        public Builder finalSubTabs(List<SubTab> value) {
            // Identical in effect to subTabs(List).
            model.finalSubTabs = value;
            return this;
        }

        /** The product's boards (sub tabs) that a post can go to. */
        public Builder subTabs(List<SubTab> value) {
            model.finalSubTabs = value;
            return this;
        }

        /** The boards as a product lists them (the JSON list of its sub tabs). */
        public Builder subTabs(String json) {
            // Null or empty text leaves finalSubTabs as it was, which is null on a fresh builder.
            if (json == null || json.isEmpty()) return this;
            try {
                // Gson must find a JSON array here; a JSON object or malformed text throws a
                // runtime parse exception that the catch below swallows, and the literal null
                // yields a null array.
                SubTab[] tabs = ApiManager.getInstance().getGson().fromJson(json, SubTab[].class);
                // Arrays.asList gives a fixed-size list backed by the parsed array, so add or
                // remove on finalSubTabs then throws UnsupportedOperationException; a JSON array
                // of two objects becomes a two-element list.
                if (tabs != null) model.finalSubTabs = java.util.Arrays.asList(tabs);
            } catch (RuntimeException notAList) {
                // A product without a readable list keeps the boards it had.
            }
            // Reached on every path, so a failed parse still lets the chain continue.
            return this;
        }

        public Builder subtitle(String value) {
            model.subtitle = value;
            return this;
        }

        public Builder isBenchMarkVisible(boolean value) {
            model.benchMarkVisible = value;
            return this;
        }

        public Builder isBatteryLifeVisible(boolean value) {
            model.batteryLifeVisible = value;
            return this;
        }

        public Builder isFeedBackVisible(boolean value) {
            model.feedBackVisible = value;
            return this;
        }

        public Builder batteryLifeHours(String value) {
            model.batteryLifeHours = value;
            return this;
        }

        public Builder benchMarkScores(String value) {
            model.benchMarkScores = value;
            return this;
        }

        public Builder feedBackLevel(int value) {
            // Taken as given; -1 is the unset default.
            model.feedBackLevel = value;
            return this;
        }

        /**
         * The returned object is the builder's model, so further setter calls on this builder
         * still change the returned config.
         */
        public FeedUIConfig build() {
            return model;
        }
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only a string and no file descriptors.
        return 0;
    }

    /** Goes into a Parcel as its JSON. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one string holding every field Gson serializes, and ignores flags; reading must
        // go through CREATOR, which expects exactly this one string.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this));
    }

    public static final Creator<FeedUIConfig> CREATOR = new Creator<FeedUIConfig>() {
        @Override
        public FeedUIConfig createFromParcel(Parcel in) {
            // Parses the one string written by writeToParcel back into a new config through the
            // same shared Gson, so both sides depend on matching Gson settings.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), FeedUIConfig.class);
        }

        @Override
        public FeedUIConfig[] newArray(int size) {
            // Only allocates the array; its slots stay null.
            return new FeedUIConfig[size];
        }
    };
}
