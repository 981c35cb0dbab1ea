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

import com.braritro.market.model.FeedGoods;

/**
 * Base binding for one goods entry, where the cover and title show the goods data and the
 * containerView takes clicks. imageView is reached only by id and has no bound data.
 */
public abstract class ItemBindGoodsChildBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final ImageView iconView;

  @Bindable
  protected FeedGoods goods;

  @NonNull
  public final FrameLayout frameLayout;

  @Bindable
  protected View.OnClickListener clickHandler;

  @NonNull
  public final TextView titleView;

  /** The button that removes the goods, for the hosts that allow it. */
  @NonNull
  public final ImageView closeView;

  /** The row's own view (the layout's root). */
  @NonNull
  public final View itemView;

  protected ItemBindGoodsChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, LinearLayout containerView, ImageView iconView, FrameLayout frameLayout,
      TextView titleView, ImageView closeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.containerView = containerView;
    this.iconView = iconView;
    this.frameLayout = frameLayout;
    this.titleView = titleView;
    this.closeView = closeView;
    this.itemView = _root;
  }

  public abstract void setClickHandler(@Nullable View.OnClickListener clickHandler);

  @Nullable
  public View.OnClickListener getClickHandler() {
    return clickHandler;
  }

  @Nullable
  public FeedGoods getGoods() {
    return goods;
  }

  /**
   * This setter is abstract, so the subclass decides how to flag the change and request a rebind.
   */
  public abstract void setGoods(@Nullable FeedGoods goods);
}
