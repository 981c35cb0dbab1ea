/*
 * Declares an event picture item: a width-limited frame layout wrapping a scaling image, plus
 * bindable state for the image URL and a click listener. Both setters are abstract, so the
 * subclass decides when each change reaches the views.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.view.MaxWidthFrameLayout;
import com.braritro.market.widget.view.ScalingImageView;

public abstract class ItemCoolEventPicBinding extends ViewDataBinding {
  @NonNull
  public final MaxWidthFrameLayout rootLayout;

  @NonNull
  public final ScalingImageView picView;

  @Bindable
  protected String picUrl;

  /**
   * Stored here by the subclass's setter; this class never reads it.
   */
  @Bindable
  protected View.OnClickListener clickListener;

  protected ItemCoolEventPicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaxWidthFrameLayout rootLayout, ScalingImageView picView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.picView = picView;
  }

  public abstract void setPicUrl(@Nullable String picUrl);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
