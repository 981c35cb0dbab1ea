/*
 * Holds the views of an extra goods detail section as final fields set once in the constructor: a
 * flow layout, an adapter-driven linear layout, an ellipsizing text view and a frame. It also
 * declares two bindable inputs, a goods item and a click listener, with no setters or getters at
 * this level.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.FeedGoods;
import com.braritro.market.widget.CoolFlowLayout;
import com.braritro.market.widget.LinerAdapterLayout;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class GoodsDetailExtraBinding extends ViewDataBinding {
  @NonNull
  public final CoolFlowLayout flowLayout;

  @NonNull
  public final LinerAdapterLayout adapterLayout;

  @NonNull
  public final CoolEllipsizeTextView ellipsizeTextView;

  @NonNull
  public final FrameLayout frameLayout;

  @Bindable
  protected FeedGoods feedGoods;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Each view argument is stored in the field of the same name, and the int is forwarded to the
   * base class as its local field count.
   */
  protected GoodsDetailExtraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoolFlowLayout flowLayout, LinerAdapterLayout adapterLayout,
      CoolEllipsizeTextView ellipsizeTextView, FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flowLayout = flowLayout;
    this.adapterLayout = adapterLayout;
    this.ellipsizeTextView = ellipsizeTextView;
    this.frameLayout = frameLayout;
  }
}
