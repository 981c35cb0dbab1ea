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

import com.braritro.market.widget.view.AlphableAppBarLayout;
import com.braritro.market.widget.view.IgnoreInsetFrameLayout;

/**
 * Base binding for the user store header. It exposes the layout's views and a click listener set
 * through setClickListener.
 */
public abstract class UserStoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameView;

  @NonNull
  public final AlphableAppBarLayout appBar;

  @NonNull
  public final FrameLayout backFrame;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final FrameLayout coverFrame;

  @NonNull
  public final FrameLayout titleFrame;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final FrameLayout actionFrame;

  @NonNull
  public final IgnoreInsetFrameLayout ignoreInsetFrame;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView subtitleView;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * The implementing subclass passes views by position. Adding or reordering parameters needs the
   * same change in its super call, or views get cast into the wrong fields.
   */
  protected UserStoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameView, AlphableAppBarLayout appBar, FrameLayout backFrame, ImageView avatarView,
      FrameLayout avatarFrame, ImageView coverView, FrameLayout coverFrame,
      FrameLayout titleFrame, TextView titleView, FrameLayout actionFrame,
      IgnoreInsetFrameLayout ignoreInsetFrame, LinearLayout contentLayout, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
    this.appBar = appBar;
    this.backFrame = backFrame;
    this.avatarView = avatarView;
    this.avatarFrame = avatarFrame;
    this.coverView = coverView;
    this.coverFrame = coverFrame;
    this.titleFrame = titleFrame;
    this.titleView = titleView;
    this.actionFrame = actionFrame;
    this.ignoreInsetFrame = ignoreInsetFrame;
    this.contentLayout = contentLayout;
    this.subtitleView = subtitleView;
  }

  /**
   * Null is allowed and means no listener is bound.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
