/*
 * Declares the abstract view holder for the goods grid card: a card, content and footer layouts, a
 * title, a count text and an included tags binding, with one bindable FeedGoods variable. Besides
 * the public fields it offers getters that return the same views under other names.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemFeedGoodsGridBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.LinearLayout footerLayout;
    @NonNull
    public final com.braritro.market.design.CoolapkCardView cardView;
    @NonNull
    public final com.braritro.market.databinding.TextWithTagsBinding textWithTags;
    /**
     * Set only through the subclass's setFeedGoods; getFeedGoods returns it as stored, possibly
     * null.
     */
    @Bindable
    protected com.braritro.market.model.FeedGoods mFeedGoods;

    /**
     * Arguments are positional and differ from the field order, e.g. countText is first here but
     * titleText fifth.
     */
    protected ItemFeedGoodsGridBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView countText
        , android.widget.LinearLayout contentLayout
        , android.widget.LinearLayout footerLayout
        , com.braritro.market.design.CoolapkCardView cardView
        , android.widget.TextView titleText
        , com.braritro.market.databinding.TextWithTagsBinding textWithTags
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countText = countText;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.cardView = cardView;
        this.textWithTags = textWithTags;
    }

    public abstract void setFeedGoods(@Nullable com.braritro.market.model.FeedGoods FeedGoods);
    @Nullable
    public com.braritro.market.model.FeedGoods getFeedGoods() {
        return mFeedGoods;
    }

  // The views under the names that the grid holders use.
  public com.braritro.market.design.CoolapkCardView getCoolapkCardView() {
    return cardView;
  }

  /**
   * Returns the contentLayout instance, so both names reach one view.
   */
  public android.widget.LinearLayout getActionView() {
    return contentLayout;
  }

  /**
   * Same view as the footerLayout field.
   */
  public android.widget.LinearLayout getBottomView() {
    return footerLayout;
  }

  /**
   * Same view as the titleText field.
   */
  public android.widget.TextView getActionTextView() {
    return titleText;
  }

  /**
   * Same view as the countText field.
   */
  public android.widget.TextView getPriceView() {
    return countText;
  }

  /**
   * Same binding as the textWithTags field.
   */
  public com.braritro.market.databinding.TextWithTagsBinding getTextTagsView() {
    return textWithTags;
  }
}
