/*
 * Abstract binding for an item that hosts a Compose view inside a card, exposing both views and no
 * bindable variables. getCoolapkCardView returns the same card as the cardView field.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;

public abstract class ItemBindingComposeBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final CoolapkCardView cardView;

  /**
   * The local field count goes straight to the base class, and no variables are declared here.
   */
  protected ItemBindingComposeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView, CoolapkCardView cardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
    this.cardView = cardView;
  }

  /** The card under the name that the filter holders use. */
  public CoolapkCardView getCoolapkCardView() {
    return cardView;
  }
}
