/*
 * Holds a single FrameLayout reference and no bindable variables. A subclass supplies the view
 * through the constructor.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DataListCategoryBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentFrame;

  protected DataListCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
  }
}
