/*
 * Declares the views and the Feed variable of a toolbar row that has a primary and a secondary
 * action button inside a linear root; a subclass supplies setFeed and the binding logic.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.ActionButton;

public abstract class ToolbarTargetRowBinding extends ViewDataBinding {
  @Bindable
  protected Feed mFeed;

  @NonNull
  public final ActionButton primaryButton;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ActionButton secondaryButton;

  protected ToolbarTargetRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActionButton primaryButton, LinearLayout rootLayout, ActionButton secondaryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.rootLayout = rootLayout;
    this.secondaryButton = secondaryButton;
  }

  /**
   * A null feed is accepted.
   */
  public abstract void setFeed(@Nullable Feed feed);
}
