/*
 * Holds the two views of a goods ranking list row, a ComposeView and a CoolapkCardView, as a
 * subclass passes them in. It declares no bindable variables.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;

public abstract class ItemGoodsRankingListBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final CoolapkCardView cardView;

  /**
   * Views arrive in the order the Impl's constructor casts them.
   */
  protected ItemGoodsRankingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView, CoolapkCardView cardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
    this.cardView = cardView;
  }
}
