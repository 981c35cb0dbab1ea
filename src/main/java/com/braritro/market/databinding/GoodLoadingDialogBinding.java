/*
 * Holds the views of a dialog layout (an image button, a linear layout and a text view) as public
 * final fields. They are assigned once in the constructor, and the class has no bindable
 * variables.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class GoodLoadingDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textView;

  /**
   * The int is forwarded to the base class as its local field count; the subclass passes 0.
   */
  protected GoodLoadingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton imageButton, LinearLayout linearLayout, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageButton = imageButton;
    this.linearLayout = linearLayout;
    this.textView = textView;
  }
}
