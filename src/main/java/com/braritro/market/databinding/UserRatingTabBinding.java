/*
 * Holds the views of a user rating tab screen (root frame, app bar, toolbar, tabs area and view
 * pager) and has no bindable variables.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.google.android.material.appbar.AppBarLayout;

public abstract class UserRatingTabBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final DrawSystemBarFrameLayout rootFrame;

  @NonNull
  public final CoordinatorLayout tabsLayout;

  @NonNull
  public final Space tabsSlot;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ScrollStateViewPager viewPager;

  /**
   * Views arrive by position, so this order must match the casts in the subclass constructor; the
   * superclass keeps the binding component and the root.
   */
  protected UserRatingTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, DrawSystemBarFrameLayout rootFrame, CoordinatorLayout tabsLayout,
      Space tabsSlot, Toolbar toolbar, ScrollStateViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.rootFrame = rootFrame;
    this.tabsLayout = tabsLayout;
    this.tabsSlot = tabsSlot;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }
}
