/*
 * Declares the binding contract for a goods list item. Six located views, including two
 * CoolEllipsizeTextView fields, are kept as final public fields. The item and click listener sit
 * in bindable fields that subclasses fill through the abstract setters, and only the item can be
 * read back through a getter.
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

import com.braritro.market.model.GoodsListItem;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemGoodGoodsBinding extends ViewDataBinding {
  @NonNull
  public final TextView capsuleView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final CoolEllipsizeTextView titleView;

  @NonNull
  public final CoolEllipsizeTextView noteView;

  /**
   * Holds the last item passed to setGoodsItem and may be null.
   */
  @Bindable
  protected GoodsListItem goodsItem;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Stores the views as given; looking them up and casting them happens in the caller.
   */
  protected ItemGoodGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView capsuleView, FrameLayout container, LinearLayout infoLayout, ImageView logoView,
      CoolEllipsizeTextView titleView, CoolEllipsizeTextView noteView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.capsuleView = capsuleView;
    this.container = container;
    this.infoLayout = infoLayout;
    this.logoView = logoView;
    this.titleView = titleView;
    this.noteView = noteView;
  }

  public abstract void setGoodsItem(@Nullable GoodsListItem goodsItem);

  @Nullable
  public GoodsListItem getGoodsItem() {
    return goodsItem;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
