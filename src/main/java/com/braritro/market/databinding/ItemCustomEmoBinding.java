/*
 * Declares a custom emotion item with six views: a width-limited frame, a content frame, an
 * adaptive image, a check mark, a border frame and a delete button. It also holds bindable
 * selection and image URL state. Only setPicUrl is abstract, so the subclass decides how the URL
 * reaches the image.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.emotion.customEmotion.AdaptiveImageView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;

public abstract class ItemCustomEmoBinding extends ViewDataBinding {
  @NonNull
  public final MaxWidthFrameLayout rootLayout;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final AdaptiveImageView picView;

  @NonNull
  public final ImageView checkView;

  @NonNull
  public final FrameLayout borderLayout;

  @NonNull
  public final ImageView deleteView;

  /**
   * Boxed, so the value can be null as well as true or false.
   */
  @Bindable
  protected Boolean selected;

  @Bindable
  protected String picUrl;

  protected ItemCustomEmoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaxWidthFrameLayout rootLayout, FrameLayout contentLayout, AdaptiveImageView picView,
      ImageView checkView, FrameLayout borderLayout, ImageView deleteView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.picView = picView;
    this.checkView = checkView;
    this.borderLayout = borderLayout;
    this.deleteView = deleteView;
  }

  public abstract void setPicUrl(@Nullable String picUrl);

}
