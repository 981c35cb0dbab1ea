/*
 * Abstract binding for a topic row. It holds five views found in the layout and two bindable
 * values, a Topic and a click listener. The generated subclass implements the setters so that each
 * change also schedules a rebind. The getters only return the stored fields.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Topic;

public abstract class ItemModifyNodesChildBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final FrameLayout itemView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @Bindable
  protected Topic topic;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Receives views that the subclass has already located and cast; the local field count is passed
   * on to ViewDataBinding unchanged.
   */
  protected ItemModifyNodesChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerView, ImageView logoView, FrameLayout itemView, TextView subtitleView,
      TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerView = containerView;
    this.logoView = logoView;
    this.itemView = itemView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  /**
   * Implementations store the topic and mark it dirty; assigning the protected field directly
   * would skip the rebind.
   */
  public abstract void setTopic(@Nullable Topic topic);

  @Nullable
  public Topic getTopic() {
    return topic;
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
