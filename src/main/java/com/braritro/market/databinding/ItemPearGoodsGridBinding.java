/*
 * Abstract binding for a goods grid cell. It exposes six views, one of them an included
 * TextWithTagsBinding, and two bindable values, a Goods model and a click listener. Only setGoods
 * is declared abstract here, so the subclass is what marks goods dirty and schedules a rebind. The
 * getters at the end return the same views under other names.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Goods;

public abstract class ItemPearGoodsGridBinding extends ViewDataBinding {
  @NonNull
  public final TextView nameView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CoolapkCardView cardView;

  @NonNull
  public final TextView priceView;

  /**
   * This is the binding of an included layout rather than a plain view; the views inside it are
   * reached through that binding.
   */
  @NonNull
  public final TextWithTagsBinding tagsBinding;

  @Bindable
  protected Goods goods;

  @Bindable
  protected View.OnClickListener clickListener;

  protected ItemPearGoodsGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameView, LinearLayout rootLayout, LinearLayout contentLayout,
      CoolapkCardView cardView, TextView priceView, TextWithTagsBinding tagsBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameView = nameView;
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.priceView = priceView;
    this.tagsBinding = tagsBinding;
  }

  /**
   * The subclass stores goods and schedules a rebind; getGoods below only reads the field.
   */
  public abstract void setGoods(@Nullable Goods goods);

  @Nullable
  public Goods getGoods() {
    return goods;
  }

  // The views under the names that the grid holders use.
  public CoolapkCardView getCoolapkCardView() {
    return cardView;
  }

  /**
   * getActionView returns contentLayout and getBottomView returns rootLayout, so each is an
   * existing field and not a separate view.
   */
  public LinearLayout getActionView() {
    return contentLayout;
  }

  public LinearLayout getBottomView() {
    return rootLayout;
  }

  public TextView getActionTextView() {
    return nameView;
  }

  public TextWithTagsBinding getTextTagsView() {
    return tagsBinding;
  }
}
