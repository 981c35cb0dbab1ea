/*
 * Exposes the single ComposeView of a channel-tab item. No bindable variables are declared, so
 * content must be set on composeView directly.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemChannelTabComposeBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeView;

  protected ItemChannelTabComposeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeView = composeView;
  }

}
