/*
 * Declares the views of a user store screen (avatar and cover images in frames, a collapsible app
 * bar, toolbar actions, edit-info and add-goods texts) and one bindable click listener. A subclass
 * receives the views by position through the constructor and implements setClickListener.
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

import com.braritro.market.widget.view.AlphableAppBarLayout;
import com.braritro.market.widget.view.IgnoreInsetFrameLayout;

public abstract class UserStoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView addGoodsView;

  @NonNull
  public final AlphableAppBarLayout appBar;

  @NonNull
  public final FrameLayout backView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final FrameLayout coverFrame;

  @NonNull
  public final FrameLayout toolbarActionContainer;

  @NonNull
  public final TextView editStoreInfo;

  @NonNull
  public final FrameLayout actionFrame;

  @NonNull
  public final IgnoreInsetFrameLayout ignoreInsetFrame;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView subtitleView;

  /**
   * Settable only through setClickListener; this class offers no getter.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Thirteen views in a fixed order; a subclass must pass them in exactly this order, because
   * several share the type FrameLayout and a swap would still compile.
   */
  protected UserStoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addGoodsView, AlphableAppBarLayout appBar, FrameLayout backView, ImageView avatarView,
      FrameLayout avatarFrame, ImageView coverView, FrameLayout coverFrame,
      FrameLayout toolbarActionContainer, TextView editStoreInfo, FrameLayout actionFrame,
      IgnoreInsetFrameLayout ignoreInsetFrame, LinearLayout contentLayout, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addGoodsView = addGoodsView;
    this.appBar = appBar;
    this.backView = backView;
    this.avatarView = avatarView;
    this.avatarFrame = avatarFrame;
    this.coverView = coverView;
    this.coverFrame = coverFrame;
    this.toolbarActionContainer = toolbarActionContainer;
    this.editStoreInfo = editStoreInfo;
    this.actionFrame = actionFrame;
    this.ignoreInsetFrame = ignoreInsetFrame;
    this.contentLayout = contentLayout;
    this.subtitleView = subtitleView;
  }

  /**
   * A null listener is accepted, and implementations decide which views receive it.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
