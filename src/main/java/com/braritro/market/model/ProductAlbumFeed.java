/*
 * Immutable value class for one product album feed entry, read from JSON through the Gson adapter
 * or assembled through its Builder. AutoValue supplies the implementation: each abstract getter is
 * a stored property, and each @SerializedName names its JSON key. Besides the stored data, it
 * presents the album through IProductAlbumData and its author through IUser. The user name and
 * avatar come from IUserGetter, and the entity type id from the entity type string. Changed copies
 * come from toBuilder, then setters, then build().
 */
package com.braritro.market.model;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class ProductAlbumFeed implements Entity, IUser, IProductAlbumData {

  public static Builder newBuilder() {
    return new $$AutoValue_ProductAlbumFeed.Builder()
        .itemNum(0)
        .likeNum(0)
        .buryNum(0)
        .messageStatus(0)
        .blockStatus(0)
        .status(0)
        .type(0)
        .feedType(0)
        .isModified(0)
        .enableModify(0)
        .productAlbumType(0);
  }

  public static TypeAdapter<ProductAlbumFeed> typeAdapter(Gson gson) {
    return new $AutoValue_ProductAlbumFeed.GsonTypeAdapter(gson);
  }

  /**
   * Returns a builder holding this instance's values, the way to derive a changed copy of an
   * immutable feed.
   */
  public abstract Builder toBuilder();

  @Override
  @SerializedName("id")
  @Nullable
  public abstract String getId();

  @Override
  @SerializedName("entityId")
  @Nullable
  public abstract String getEntityId();

  @Override
  public abstract String getUid();

  /**
   * Bridges IProductAlbumData's int getter to the stored productAlbumType, which newBuilder
   * presets to 0.
   */
  @Override
  public int getProductAlbumTypeInt() {
    return getProductAlbumType();
  }

  /**
   * Raw value of the JSON userAvatar key; the avatar for display comes from getUserAvatar.
   */
  @Override
  @SerializedName("userAvatar")
  @Nullable
  public abstract String getDeprecatedUserAvatar();

  /**
   * Not a stored property: the value comes from IUserGetter given this whole object, so the
   * Builder has no setter for it.
   */
  @Override
  public String getUserAvatar() {
    return IUserGetter.getUserAvatar(this);
  }

  @Override
  @SerializedName("username")
  @Nullable
  public abstract String getDeprecatedUserName();

  /**
   * Like getUserAvatar, derived through IUserGetter rather than read from the JSON username key
   * directly.
   */
  @Override
  public String getUserName() {
    return IUserGetter.getUserName(this);
  }

  @Override
  @SerializedName("displayUsername")
  @Nullable
  public abstract String getDisplayUserName();

  @Override
  @Nullable
  public abstract UserInfo getUserInfo();

  @SerializedName("feedid")
  @Nullable
  public abstract String getFeedId();

  @SerializedName("message_status")
  public abstract int getMessageStatus();

  @SerializedName("message_title")
  @Nullable
  public abstract String getMessageTitle();

  @Override
  @SerializedName("dateline")
  @Nullable
  public abstract Long getDateline();

  @SerializedName("status")
  public abstract int getStatus();

  @Override
  @SerializedName("logo")
  @Nullable
  public abstract String getLogo();

  @SerializedName("block_status")
  public abstract int getBlockStatus();

  @Override
  @SerializedName("lastupdate")
  @Nullable
  public abstract Long getLastUpdate();

  @SerializedName("type")
  public abstract int getType();

  @Override
  @SerializedName("extraDataArr")
  @Nullable
  public abstract ExtraData getExtraData();

  @Override
  @SerializedName("message")
  @Nullable
  public abstract String getMessage();

  @SerializedName("extra_fromApi")
  @Nullable
  public abstract String getExtraFromApi();

  @SerializedName("extra_info")
  @Nullable
  public abstract String getExtraInfo();

  @Override
  @SerializedName("entityType")
  public abstract String getEntityType();

  /**
   * Derives the numeric id from String.hashCode, so equal type strings give equal ids: "a" gives
   * 97 and "ab" gives 97*31+98 = 3105. Distinct strings can still share a hash.
   */
  @Override
  public int getEntityTypeId() {
    return getEntityType().hashCode();
  }

  @Override
  @SerializedName("entityTypeName")
  @Nullable
  public abstract String getEntityTypeName();

  @Override
  @SerializedName("title")
  @Nullable
  public abstract String getTitle();

  @Override
  @SerializedName("subTitle")
  @Nullable
  public abstract String getSubTitle();

  @Override
  @SerializedName("entityTemplate")
  @Nullable
  public abstract String getEntityTemplate();

  @Override
  @SerializedName("entityFixed")
  @Nullable
  public abstract Integer getEntityFixed();

  /**
   * itemnum, likenum and burynum are primitives, so they default to 0 from newBuilder and cannot
   * hold null.
   */
  @SerializedName("itemnum")
  public abstract int getItemNum();

  @SerializedName("likenum")
  public abstract int getLikeNum();

  @SerializedName("burynum")
  public abstract int getBuryNum();

  @SerializedName("feedType")
  public abstract int getFeedType();

  @SerializedName("feedTypeName")
  @Nullable
  public abstract String getFeedTypeName();

  @Override
  @SerializedName("pic")
  @Nullable
  public abstract String getPic();

  @SerializedName("info")
  @Nullable
  public abstract String getInfo();

  @Override
  @SerializedName("url")
  @Nullable
  public abstract String getUrl();

  @SerializedName("infoHtml")
  @Nullable
  public abstract String getInfoHtml();

  @Override
  @SerializedName("description")
  @Nullable
  public abstract String getDescription();

  @Override
  @SerializedName("productAlbumListInfo")
  @Nullable
  public abstract ProductAlbumListInfoWrapper getProductAlbumListInfo();

  /**
   * isModified and enableModify are ints rather than booleans, each preset to 0 by newBuilder.
   */
  @SerializedName("isModified")
  public abstract int getIsModified();

  @SerializedName("enableModify")
  public abstract int getEnableModify();

  @SerializedName("productAlbumType")
  public abstract int getProductAlbumType();

  /**
   * User setters come from IUser.UserBuilder; each setter returns this builder so calls chain.
   */
  @AutoValue.Builder
  @SuppressWarnings("unused")
  public abstract static class Builder implements IUser.UserBuilder<Builder> {

    public abstract Builder id(String id);

    public abstract Builder entityId(String entityId);

    @Override
    public abstract Builder uid(String id);

    @Override
    public abstract Builder userInfo(UserInfo userInfo);

    @Override
    public abstract Builder deprecatedUserAvatar(String userAvatar);

    @Override
    public abstract Builder deprecatedUserName(String userName);

    @Override
    public abstract Builder displayUserName(String displayUsername);

    public abstract Builder feedId(String feedId);

    public abstract Builder messageStatus(int messageStatus);

    public abstract Builder messageTitle(String messageTitle);

    public abstract Builder status(int status);

    public abstract Builder logo(String logo);

    public abstract Builder blockStatus(int blockStatus);

    public abstract Builder lastUpdate(Long lastupdate);

    public abstract Builder dateline(Long dateline);

    public abstract Builder type(int type);

    public abstract Builder extraData(ExtraData extraData);

    public abstract Builder message(String message);

    public abstract Builder extraFromApi(String extraFromApi);

    public abstract Builder extraInfo(String extraInfo);

    public abstract Builder entityType(String entityType);

    public abstract Builder entityTypeName(String entityTypeName);

    public abstract Builder title(String title);

    public abstract Builder subTitle(String subTitle);

    public abstract Builder entityTemplate(String entityTemplate);

    public abstract Builder entityFixed(Integer entityFixed);

    public abstract Builder itemNum(int itemNum);

    public abstract Builder likeNum(int likeNum);

    public abstract Builder buryNum(int buryNum);

    public abstract Builder feedType(int feedType);

    public abstract Builder feedTypeName(String feedTypeName);

    public abstract Builder pic(String pic);

    public abstract Builder info(String info);

    public abstract Builder url(String url);

    public abstract Builder description(String description);

    public abstract Builder productAlbumListInfo(ProductAlbumListInfoWrapper productAlbumListInfo);

    public abstract Builder isModified(int isModified);

    public abstract Builder enableModify(int enableModify);

    public abstract Builder productAlbumType(int productAlbumType);

    public abstract Builder infoHtml(String infoHtml);

    /**
     * Throws IllegalStateException when uid or entityType is missing, since newBuilder already
     * covers every int property.
     */
    public abstract ProductAlbumFeed build();
  }
}
