/*
 * Declares the views and bindable variables of a goods-list feed item whose layout includes a
 * reply sub-layout, exposed as the nested binding replyBinding. A concrete subclass supplies the
 * setters and updates the views. The getters here let callers read back the click listener,
 * caption and feed that were last set. Of the six bindable fields, three have abstract setters
 * declared here; expanded, titleText and label are declared without setters at this level.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.AspectRatioImageView;
import com.braritro.market.widget.FeedActionView2;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemGoodsListFeedBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Binding of the included reply layout rather than a plain view. The parent forwards
   * invalidation, the lifecycle owner and pending-binding checks to it.
   */
  @NonNull
  public final FeedReplyViewBinding replyBinding;

  @NonNull
  public final CoolapkCardView cardView;

  @NonNull
  public final AspectRatioImageView coverImage;

  @NonNull
  public final FeedActionView2 actionView;

  @NonNull
  public final CoolapkCardView secondCardView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final CoolEllipsizeTextView contentText;

  @NonNull
  public final FrameLayout extraFrame;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CoolEllipsizeTextView summaryText;

  @Bindable
  protected View.OnClickListener clickListener;

  @Bindable
  protected String captionText;

  @Bindable
  protected Feed feed;

  /**
   * Primitive boolean, so it holds false until set.
   */
  @Bindable
  protected boolean expanded;

  @Bindable
  protected String titleText;

  @Bindable
  protected String label;

  /**
   * Receives the views and the nested reply binding already resolved and cast by the subclass.
   */
  protected ItemGoodsListFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, FeedReplyViewBinding replyBinding, CoolapkCardView cardView,
      AspectRatioImageView coverImage, FeedActionView2 actionView, CoolapkCardView secondCardView,
      Space spacer, FrameLayout contentFrame, CoolEllipsizeTextView contentText,
      FrameLayout extraFrame, TextView titleView, CoolEllipsizeTextView summaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.replyBinding = replyBinding;
    this.cardView = cardView;
    this.coverImage = coverImage;
    this.actionView = actionView;
    this.secondCardView = secondCardView;
    this.spacer = spacer;
    this.contentFrame = contentFrame;
    this.contentText = contentText;
    this.extraFrame = extraFrame;
    this.titleView = titleView;
    this.summaryText = summaryText;
  }

  /**
   * Returns the stored field only; reading it neither triggers nor waits for a rebind.
   */
  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  @Nullable
  public String getCaptionText() {
    return captionText;
  }

  @Nullable
  public Feed getFeed() {
    return feed;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setCaptionText(@Nullable String captionText);

  public abstract void setFeed(@Nullable Feed feed);
}
