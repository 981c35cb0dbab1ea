/*
 * Abstract binding for an editable goods row. It holds final references to eight views and two
 * bindable variables: a GoodsListItemViewModel and a click listener. A concrete subclass supplies
 * the views through the constructor and implements the two setters, which store the variables and
 * schedule a rebind. Callers read the views through the public fields and change content only
 * through the setters.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.view.goodsList.GoodsListItemViewModel;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemEditGoodsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CoolapkCardView cardView;

  @NonNull
  public final ImageView imageCover;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final ImageView imageBadge;

  /**
   * Title view is a CoolEllipsizeTextView rather than a plain TextView, as is noteText below.
   */
  @NonNull
  public final CoolEllipsizeTextView titleText;

  @NonNull
  public final CoolEllipsizeTextView noteText;

  /**
   * Written only by the subclass's setViewModel. Null is allowed, and null leaves the bound texts
   * and image empty.
   */
  @Bindable
  protected GoodsListItemViewModel viewModel;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Each view is assigned exactly once here, and the annotations require non-null values. The
   * subclass must pass the views in this parameter order.
   */
  protected ItemEditGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentLayout, CheckBox checkBox, CoolapkCardView cardView,
      ImageView imageCover, ImageView imageIcon, ImageView imageBadge,
      CoolEllipsizeTextView titleText, CoolEllipsizeTextView noteText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.checkBox = checkBox;
    this.cardView = cardView;
    this.imageCover = imageCover;
    this.imageIcon = imageIcon;
    this.imageBadge = imageBadge;
    this.titleText = titleText;
    this.noteText = noteText;
  }

  public abstract void setViewModel(@Nullable GoodsListItemViewModel viewModel);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
