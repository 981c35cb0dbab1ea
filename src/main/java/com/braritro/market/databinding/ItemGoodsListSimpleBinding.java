/*
 * Declares the views and three bindable variables of a simple goods-list item: a click listener, a
 * FunThings entry and a description string. A concrete subclass implements the setters and writes
 * these values into the views. The final view fields are assigned once, in the constructor.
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
import com.braritro.market.model.FunThings;
import com.dinuscxj.ellipsize.EllipsizeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ItemGoodsListSimpleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CoolapkCardView cardView;

  @NonNull
  public final RoundedImageView coverImage;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView metaView;

  @NonNull
  public final EllipsizeTextView titleText;

  @NonNull
  public final TextView descriptionView;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * Drives the cover image, title and meta line in the subclass. The description is a separate
   * variable and is not read from this object.
   */
  @Bindable
  protected FunThings funThings;

  @Bindable
  protected String description;

  /**
   * _localFieldCount is passed on to the base class; the subclass passes 0 because it observes
   * nothing.
   */
  protected ItemGoodsListSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, CoolapkCardView cardView, RoundedImageView coverImage,
      TextView badgeText, LinearLayout infoLayout, TextView metaView, EllipsizeTextView titleText,
      TextView descriptionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.cardView = cardView;
    this.coverImage = coverImage;
    this.badgeText = badgeText;
    this.infoLayout = infoLayout;
    this.metaView = metaView;
    this.titleText = titleText;
    this.descriptionView = descriptionView;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setFunThings(@Nullable FunThings funThings);

  public abstract void setDescription(@Nullable String description);
}
