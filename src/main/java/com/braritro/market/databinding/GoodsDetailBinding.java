/*
 * Declares the view holder for the goods detail screen, with eighteen view references and two
 * bindable inputs, a goods item and a click listener. Three of the views (loadingView,
 * textWithTags and userToolbar) are nested bindings for included layouts. All views are final and
 * set once in the constructor. The inputs are protected so the concrete subclass can write them in
 * its setters and read them when binding. Only the goods item has an abstract setter and a getter
 * at this level.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.FeedGoods;
import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.braritro.market.widget.view.AlphableAppBarLayout;
import com.braritro.market.widget.view.IgnoreInsetFrameLayout;
import com.braritro.market.widget.view.TabLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class GoodsDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final AlphableAppBarLayout appBarLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final ImageView coverImage;

  /**
   * A nested binding rather than a view; the subclass invalidates it, checks it for pending work
   * and executes it along with its own bindings.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final DrawSystemBarFrameLayout drawSystemBarLayout;

  @NonNull
  public final TextView categoryView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final IgnoreInsetFrameLayout ignoreInsetLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextWithTagsBinding textWithTags;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final UserToolbarBinding userToolbar;

  @NonNull
  public final ScrollStateViewPager viewPager;

  /**
   * The subclass setter stores this value and then announces the change to observers through a
   * property notification.
   */
  @Bindable
  protected FeedGoods feedGoods;

  /**
   * Written only by a subclass setter; no getter or abstract setter is declared for it at this
   * level.
   */
  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * _localFieldCount tells the base class how many local fields it tracks; the subclass passes 3,
   * one per nested binding.
   */
  protected GoodsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout, AlphableAppBarLayout appBarLayout, TextView titleView,
      CoordinatorLayout coordinatorLayout, FloatingActionButton fab, LinearLayout tagLayout,
      ImageView coverImage, LoadingViewBinding loadingView,
      DrawSystemBarFrameLayout drawSystemBarLayout, TextView categoryView, TextView subtitleView,
      Space spacer, IgnoreInsetFrameLayout ignoreInsetLayout, TabLayout tabLayout,
      TextWithTagsBinding textWithTags, Toolbar toolbar, UserToolbarBinding userToolbar,
      ScrollStateViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.appBarLayout = appBarLayout;
    this.titleView = titleView;
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.tagLayout = tagLayout;
    this.coverImage = coverImage;
    this.loadingView = loadingView;
    this.drawSystemBarLayout = drawSystemBarLayout;
    this.categoryView = categoryView;
    this.subtitleView = subtitleView;
    this.spacer = spacer;
    this.ignoreInsetLayout = ignoreInsetLayout;
    this.tabLayout = tabLayout;
    this.textWithTags = textWithTags;
    this.toolbar = toolbar;
    this.userToolbar = userToolbar;
    this.viewPager = viewPager;
  }

  /**
   * The subclass implementation stores the value, sets its dirty bit, notifies observers and
   * requests a rebind.
   */
  public abstract void setFeedGoods(@Nullable FeedGoods feedGoods);

  /**
   * Returns the last value given to setFeedGoods, or null before any call.
   */
  @Nullable
  public FeedGoods getFeedGoods() {
    return feedGoods;
  }
}
