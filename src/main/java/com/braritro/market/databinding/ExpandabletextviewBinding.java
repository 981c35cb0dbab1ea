/*
 * Exposes the two TextViews of the expandabletextview layout: one holds the body text and one
 * serves as the expand/collapse control. The layout has no bindable variables. Callers get a
 * binding only through the static inflate and bind methods, which pass the layout id to the data
 * binding library.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;

public abstract class ExpandabletextviewBinding extends ViewDataBinding {
  @NonNull
  public final TextView expandCollapse;
  @NonNull
  public final TextView expandableText;

  /**
   * Stores both views once after the base class setup; the subclass must pass them in this order.
   */
  protected ExpandabletextviewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView expandCollapse, TextView expandableText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandCollapse = expandCollapse;
    this.expandableText = expandableText;
  }

  @NonNull
  public static ExpandabletextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component when the caller supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ExpandabletextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // If attachToRoot is true and root is non-null, the result is added to root.
    return DataBindingUtil.<ExpandabletextviewBinding>inflate(inflater, R.layout.expandabletextview, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ExpandabletextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ExpandabletextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the caller must attach the root view.
    return DataBindingUtil.<ExpandabletextviewBinding>inflate(inflater, R.layout.expandabletextview, null, false, bindingComponent);
  }

  public static ExpandabletextviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ExpandabletextviewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Casts the binding found for the expandabletextview layout id; the view should be that
    // layout's root.
    return (ExpandabletextviewBinding)bind(bindingComponent, view, R.layout.expandabletextview);
  }
}
