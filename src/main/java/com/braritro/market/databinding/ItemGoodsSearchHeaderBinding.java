/*
 * Declares the five view handles of a goods search header and a bindable click listener. The
 * constructor stores the views a subclass passes in, and setClickListener is left abstract.
 * getClickListener returns the stored listener, or null before one is stored.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemGoodsSearchHeaderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView clearText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView historyText;

  @NonNull
  public final TextView searchText;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Views must be passed in this parameter order, which the subclass's casts follow.
   */
  protected ItemGoodsSearchHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rootContainer, TextView clearText, TextView hintText,
      TextView historyText, TextView searchText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootContainer = rootContainer;
    this.clearText = clearText;
    this.hintText = hintText;
    this.historyText = historyText;
    this.searchText = searchText;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
