/*
 * Declares the views of a feed sub-type row, including five numbered image views, four ComposeView
 * hosts, linear containers and two text views. It also declares two bindable variables, a feed and
 * a click listener. The constructor stores each of the 18 view references in the order passed, and
 * the implementing class writes both variables.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;

public abstract class ItemFeedSubTypeViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ComposeView primaryComposeView;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ComposeView secondaryComposeView;

  @NonNull
  public final ImageView thumbView;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final ImageView thirdImageView;

  @NonNull
  public final ImageView fourthImageView;

  @NonNull
  public final ImageView fifthImageView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final ComposeView firstComposeView;

  @NonNull
  public final ComposeView secondComposeView;

  @NonNull
  public final LinearLayout footerContainer;

  /**
   * The feed is written by the implementing class's setFeed. It is protected so only the hierarchy
   * writes it.
   */
  @Bindable
  protected Feed feed;

  /**
   * This listener is settled through setVariable with its own id, separate from the feed.
   */
  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * All 18 view parameters are positional. The implementing constructor must pass its slot casts
   * in this same order, or fields of equal type would be crossed.
   */
  protected ItemFeedSubTypeViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, ComposeView primaryComposeView, LinearLayout leftContainer,
      TextView titleView, LinearLayout headerContainer, ComposeView secondaryComposeView,
      ImageView thumbView, LinearLayout imageContainer, LinearLayout bottomContainer,
      ImageView firstImageView, ImageView secondImageView, ImageView thirdImageView,
      ImageView fourthImageView, ImageView fifthImageView, TextView countView,
      ComposeView firstComposeView, ComposeView secondComposeView, LinearLayout footerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.primaryComposeView = primaryComposeView;
    this.leftContainer = leftContainer;
    this.titleView = titleView;
    this.headerContainer = headerContainer;
    this.secondaryComposeView = secondaryComposeView;
    this.thumbView = thumbView;
    this.imageContainer = imageContainer;
    this.bottomContainer = bottomContainer;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.thirdImageView = thirdImageView;
    this.fourthImageView = fourthImageView;
    this.fifthImageView = fifthImageView;
    this.countView = countView;
    this.firstComposeView = firstComposeView;
    this.secondComposeView = secondComposeView;
    this.footerContainer = footerContainer;
  }
}
