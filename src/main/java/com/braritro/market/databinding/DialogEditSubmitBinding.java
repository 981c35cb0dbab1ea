/*
 * Holds typed references to the views of a dialog with a text input: an EditText, a ProgressBar,
 * several TextViews and their LinearLayout, with no bindable variables. A subclass finds the views
 * and passes them to the protected constructor.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogEditSubmitBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionText;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final TextView titleText;

  /**
   * The parameters come in a different order from the fields, so a subclass must pass each view in
   * the position listed here. None is checked for null.
   */
  protected DialogEditSubmitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionText, LinearLayout bodyLayout, EditText inputEdit, TextView cancelText,
      TextView confirmText, TextView hintText, ProgressBar progressBar, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.bodyLayout = bodyLayout;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.progressBar = progressBar;
    this.hintText = hintText;
    this.inputEdit = inputEdit;
    this.titleText = titleText;
  }
}
