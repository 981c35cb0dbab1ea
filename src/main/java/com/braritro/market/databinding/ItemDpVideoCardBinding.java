/*
 * Exposes the single frame container of a video card item for callers to fill. No bindable
 * variables are declared.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemDpVideoCardBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout videoContainer;

  protected ItemDpVideoCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout videoContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.videoContainer = videoContainer;
  }

}
