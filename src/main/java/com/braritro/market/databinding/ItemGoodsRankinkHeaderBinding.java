/*
 * Declares the view handles and bindable state for a goods ranking header. The constructor stores
 * sixteen views, and two fields hold a GoodsRankingHeader and an ItemActionModel handler.
 * setRankingHeader is left to the subclass, which also decides when the views refresh. No getters
 * are offered, so callers use the public fields.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.view.goodsRanking.model.GoodsRankingHeader;

import itemaction.ItemActionModel;

public abstract class ItemGoodsRankinkHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout rankContainer;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final View recommendView;

  @NonNull
  public final LinearLayout inviteContainer;

  /**
   * The Impl's executeBindings reads this value. A null header writes null into the bound texts
   * and the avatar URL.
   */
  @Bindable
  protected GoodsRankingHeader mRankingHeader;

  /**
   * The Impl's setHandler stores this value. Setting it alone does not schedule a rebind.
   */
  @Bindable
  protected ItemActionModel mHandler;

  /**
   * Stores each view in its field. The Impl casts its slots in this exact parameter order, so the
   * two must change together.
   */
  protected ItemGoodsRankinkHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView iconImage, TextView titleText, LinearLayout actionContainer,
      LinearLayout headerContainer, ImageView badgeImage, TextView descText,
      LinearLayout contentContainer, LinearLayout rankContainer, TextView countText,
      LinearLayout bottomContainer, TextView dateText, TextView nameText, LinearLayout tagContainer,
      ImageView likeImageView, View recommendView, LinearLayout inviteContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.actionContainer = actionContainer;
    this.headerContainer = headerContainer;
    this.badgeImage = badgeImage;
    this.descText = descText;
    this.contentContainer = contentContainer;
    this.rankContainer = rankContainer;
    this.countText = countText;
    this.bottomContainer = bottomContainer;
    this.dateText = dateText;
    this.nameText = nameText;
    this.tagContainer = tagContainer;
    this.likeImageView = likeImageView;
    this.recommendView = recommendView;
    this.inviteContainer = inviteContainer;
  }

  public abstract void setRankingHeader(@Nullable GoodsRankingHeader rankingHeader);
}
