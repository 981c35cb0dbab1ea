/*
 * Declares the six views of a rating article row, two of them Space spacers, together with a
 * bindable feed. setFeed is left abstract so the implementing class decides how a new feed marks
 * bindings dirty. The constructor only stores each view reference in the order given.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemFeedSourceRatingArticleBinding extends ViewDataBinding {
  @NonNull
  public final CoolEllipsizeTextView headlineText;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final CoolEllipsizeTextView summaryText;

  @NonNull
  public final TextView messageTitleView;

  /**
   * The feed is read by the implementing class when binding the message title. It is protected so
   * only the hierarchy writes it.
   */
  @Bindable
  protected Feed feed;

  protected ItemFeedSourceRatingArticleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CoolEllipsizeTextView headlineText, Space topSpace, Space bottomSpace,
      LinearLayout containerLayout, CoolEllipsizeTextView summaryText, TextView messageTitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headlineText = headlineText;
    this.topSpace = topSpace;
    this.bottomSpace = bottomSpace;
    this.containerLayout = containerLayout;
    this.summaryText = summaryText;
    this.messageTitleView = messageTitleView;
  }

  /**
   * Implementations are expected to store the feed and schedule a rebind. A null feed is allowed
   * by the annotation.
   */
  public abstract void setFeed(@Nullable Feed feed);
}
