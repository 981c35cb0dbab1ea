/*
 * Declares the view handles and bindable state for one goods ranking row. The constructor stores
 * twenty-one views that a subclass passes in, and two protected fields hold the ranking item and a
 * click listener. A set of getters exposes some of those views under second names. The item can be
 * read here, but it is written through the abstract setRankingItem, which the Impl class below
 * implements; that setter also schedules the views to refresh.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemGoodsRankingDataItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView replyText;

  @NonNull
  public final LinearLayout replyContainer;

  @NonNull
  public final CoolapkCardView card;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView moreReplyText;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout sectionContainer;

  @NonNull
  public final CoolEllipsizeTextView contentText;

  @NonNull
  public final CoolEllipsizeTextView subtitleText;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView footerIcon;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout footerContainer;

  /** The place of the goods in the ranking (1, 2...). */
  @NonNull
  public final TextView rankingIndexView;

  /**
   * Null until a ranking item is set. Setting null is allowed: on the next rebind the Impl writes
   * null texts, hides the reply areas and the avatar, and shows the fixed reply label.
   */
  @Bindable
  protected GoodsRankingItem mRankingItem;

  /**
   * The Impl attaches this listener to replyContainer. This class has no getter for it.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Stores each view in its field. The Impl passes the views in exactly this parameter order from
   * its slot array, so reordering these parameters means reordering the casts there too.
   */
  protected ItemGoodsRankingDataItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionContainer, ImageView actionIcon,
      TextView replyText, LinearLayout replyContainer, CoolapkCardView card,
      FrameLayout mediaContainer, RecyclerView recyclerView, LinearLayout contentContainer,
      TextView moreReplyText, ImageView thumbImage, ImageView badgeImage, TextView titleText,
      LinearLayout sectionContainer, CoolEllipsizeTextView contentText,
      CoolEllipsizeTextView subtitleText, FrameLayout frameContainer, TextView dateText,
      ImageView footerIcon, TextView countText, LinearLayout footerContainer, TextView rankingIndexView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionContainer = actionContainer;
    this.actionIcon = actionIcon;
    this.replyText = replyText;
    this.replyContainer = replyContainer;
    this.card = card;
    this.mediaContainer = mediaContainer;
    this.recyclerView = recyclerView;
    this.contentContainer = contentContainer;
    this.moreReplyText = moreReplyText;
    this.thumbImage = thumbImage;
    this.badgeImage = badgeImage;
    this.titleText = titleText;
    this.sectionContainer = sectionContainer;
    this.contentText = contentText;
    this.subtitleText = subtitleText;
    this.frameContainer = frameContainer;
    this.dateText = dateText;
    this.footerIcon = footerIcon;
    this.countText = countText;
    this.footerContainer = footerContainer;
    this.rankingIndexView = rankingIndexView;
  }

  // The views under the names the ranking rows use.
  public ImageView getRankingIconView() {
    return badgeImage;
  }

  public RecyclerView getImageContainer() {
    return recyclerView;
  }

  public FrameLayout getGoodsView() {
    return mediaContainer;
  }

  public CoolapkCardView getItemView() {
    return card;
  }

  public LinearLayout getTextViewContainer() {
    return contentContainer;
  }

  /**
   * This getter returns subtitleText. No getter here returns contentText, so it is reached through
   * its field.
   */
  public CoolEllipsizeTextView getTextView() {
    return subtitleText;
  }

  public FrameLayout getMoreContainer() {
    return frameContainer;
  }

  public LinearLayout getVoteView() {
    return footerContainer;
  }

  public ImageView getVoteIcon() {
    return footerIcon;
  }

  public TextView getVoteText() {
    return countText;
  }

  /**
   * Returns actionIcon, the image, and not actionContainer.
   */
  public ImageView getCommentView() {
    return actionIcon;
  }

  /**
   * Stays null until setRankingItem runs, or after it runs with null.
   */
  @Nullable
  public GoodsRankingItem getRankingItem() {
    return mRankingItem;
  }

  public abstract void setRankingItem(@Nullable GoodsRankingItem rankingItem);
}
