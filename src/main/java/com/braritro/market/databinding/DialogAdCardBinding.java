/*
 * Holds one FrameLayout reference and no bindable variables. A subclass passes the view to the
 * constructor, which stores it in the final field.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogAdCardBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentFrame;

  protected DialogAdCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
  }
}
