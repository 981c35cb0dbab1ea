/*
 * Holds the views of a coupon search screen as public final fields set once by the constructor: an
 * app bar, a tab layout, a view pager and a content frame inside a system-bar frame layout. The
 * class has no bindable variables.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.braritro.market.widget.view.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

public abstract class GoodsCouponSearchBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final DrawSystemBarFrameLayout drawSystemBarLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ScrollStateViewPager viewPager;

  /**
   * Each view argument is stored in the field of the same name, and the int is forwarded to the
   * base class as its local field count.
   */
  protected GoodsCouponSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, FrameLayout frameLayout, DrawSystemBarFrameLayout drawSystemBarLayout,
      TabLayout tabLayout, ScrollStateViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.frameLayout = frameLayout;
    this.drawSystemBarLayout = drawSystemBarLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }
}
