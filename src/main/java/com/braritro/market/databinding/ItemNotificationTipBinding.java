/*
 * Abstract binding for a notification tip row with an icon, a text, a containing layout and an
 * arrow. It has two bindable values, the tip text and a click listener. The generated subclass
 * implements both setters, so each one stores its value and schedules a rebind.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemNotificationTipBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView arrowView;

  @Bindable
  protected String text;

  @Bindable
  protected View.OnClickListener clickListener;

  protected ItemNotificationTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView textView, LinearLayout layout, ImageView arrowView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.textView = textView;
    this.layout = layout;
    this.arrowView = arrowView;
  }

  @Nullable
  public String getText() {
    return text;
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  /**
   * Implementations mark text dirty; writing the protected field directly would not refresh
   * textView.
   */
  public abstract void setText(@Nullable String text);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
