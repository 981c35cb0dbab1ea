/*
 * Declares the binding contract for an add item: three located views kept as final public fields
 * and one bindable click listener, which subclasses apply through the abstract setter.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemGoodGoodsAddBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionText;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Has no getter and is set only through setClickListener.
   */
  @Bindable
  protected View.OnClickListener clickListener;

  protected ItemGoodGoodsAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionText, FrameLayout container, LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.container = container;
    this.contentLayout = contentLayout;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
