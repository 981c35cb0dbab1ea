/*
 * Holds the views and the Topic and click listener variables of a topic rating detail screen,
 * which has an app bar, tabs, a view pager and a Compose slot. The constructor stores each view
 * under its layout name, and six of them again under a second name, so both field sets point at
 * the same view objects. Subclasses implement setTopic and the actual binding.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Topic;
import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.braritro.market.widget.view.AlphableAppBarLayout;
import com.braritro.market.widget.view.IgnoreInsetFrameLayout;
import com.braritro.market.widget.view.TabLayout;

public abstract class TopicRatingDetailBinding extends ViewDataBinding {
  /**
   * Read back through getTopic and written by the subclass setter.
   */
  @Bindable
  protected Topic mTopic;

  /**
   * It is bindable, but this class declares neither a getter nor an abstract setter for it.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  @NonNull
  public final AlphableAppBarLayout appBar;

  @NonNull
  public final ComposeView expandedSlot;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final LinearLayout expandedSlot1;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final DrawSystemBarFrameLayout rootFrame;

  @NonNull
  public final TextView scoreView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ImageView shareView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final IgnoreInsetFrameLayout tabsLayout;

  @NonNull
  public final TabLayout tabsSlot;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ScrollStateViewPager viewPager;

  /** The names the rating page reads its views by. */
  @NonNull public final Space statusBarView;
  @NonNull public final LinearLayout contentLayout;
  @NonNull public final TextView publishInfo;
  @NonNull public final TabLayout tabs;
  @NonNull public final ComposeView composeView;
  @NonNull public final IgnoreInsetFrameLayout ignoreInsetFrame;

  /**
   * Views arrive by position, so this parameter order must match the order of casts in the
   * subclass constructor.
   */
  protected TopicRatingDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlphableAppBarLayout appBar, ComposeView expandedSlot, CoordinatorLayout coordinator,
      LinearLayout expandedSlot1, ImageView logoView, DrawSystemBarFrameLayout rootFrame,
      TextView scoreView, Space spacer, ImageView shareView, TextView subtitleView,
      IgnoreInsetFrameLayout tabsLayout, TabLayout tabsSlot, TextView titleView, Toolbar toolbar,
      ScrollStateViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.expandedSlot = expandedSlot;
    this.coordinator = coordinator;
    this.expandedSlot1 = expandedSlot1;
    this.logoView = logoView;
    this.rootFrame = rootFrame;
    this.scoreView = scoreView;
    this.spacer = spacer;
    this.shareView = shareView;
    this.subtitleView = subtitleView;
    this.tabsLayout = tabsLayout;
    this.tabsSlot = tabsSlot;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    // The aliases take the same references as spacer, expandedSlot1, scoreView, tabsSlot,
    // expandedSlot and tabsLayout, so either name reaches the same view; for example, publishInfo
    // and scoreView are one TextView.
    this.statusBarView = spacer;
    this.contentLayout = expandedSlot1;
    this.publishInfo = scoreView;
    this.tabs = tabsSlot;
    this.composeView = expandedSlot;
    this.ignoreInsetFrame = tabsLayout;
  }

  @Nullable
  public Topic getTopic() {
    // Returns null until a topic is set.
    return mTopic;
  }

  public abstract void setTopic(@Nullable Topic topic);
}
