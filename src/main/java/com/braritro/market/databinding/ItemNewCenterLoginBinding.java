/*
 * Abstract binding for a login entry item. It exposes seven views found in its layout and one
 * bindable value, a click listener. The generated subclass implements setClickListener, so a new
 * listener is stored, marked dirty and bound on the next pass. getClickListener only reads the
 * stored field.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemNewCenterLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView badgeView;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Views arrive already cast by the subclass and are kept in final fields, so callers reach them
   * without lookups.
   */
  protected ItemNewCenterLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView titleView, LinearLayout layout, ProgressBar progressBar,
      FrameLayout frameLayout, TextView textView, ImageView badgeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.titleView = titleView;
    this.layout = layout;
    this.progressBar = progressBar;
    this.frameLayout = frameLayout;
    this.textView = textView;
    this.badgeView = badgeView;
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  /**
   * The subclass attaches this listener to titleView, textView and an unnamed inner layout, not to
   * layout.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
