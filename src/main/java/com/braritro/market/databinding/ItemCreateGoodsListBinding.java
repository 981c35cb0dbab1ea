/*
 * Declares a goods-list card item: a card root, an aspect-ratio image and a frame container, with
 * bindable FunThings, click listener and text fields. Only setClickListener is declared abstract
 * here, so only subclasses can write the other two fields.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.FunThings;
import com.braritro.market.widget.AspectRatioImageView;

public abstract class ItemCreateGoodsListBinding extends ViewDataBinding {
  @NonNull
  public final CoolapkCardView cardView;

  @NonNull
  public final AspectRatioImageView picView;

  @NonNull
  public final FrameLayout container;

  @Bindable
  protected FunThings funThings;

  @Bindable
  protected View.OnClickListener clickListener;

  @Bindable
  protected String text;

  /**
   * The views arrive already cast, in the order card, image, container, and are kept as final
   * references.
   */
  protected ItemCreateGoodsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoolapkCardView cardView, AspectRatioImageView picView, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.picView = picView;
    this.container = container;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
