/*
 * Holds typed references to a form's views: two EditTexts, a RadioGroup, an ImageView, and title
 * and submit texts inside a LinearLayout. It also declares two bindable values, an ImageUrl and a
 * click listener. A subclass supplies the views through the constructor and implements
 * setImageUrl.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.ImageUrl;

public abstract class CreateGoodsBinding extends ViewDataBinding {
  @NonNull
  public final EditText descEdit;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final TextView submitText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RadioGroup typeGroup;

  @Bindable
  protected ImageUrl imageUrl;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * The parameter order is not the field order, so a subclass must pass each view in the position
   * listed here.
   */
  protected CreateGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView submitText, LinearLayout contentLayout, ImageView imageView, RadioGroup typeGroup,
      EditText descEdit, TextView titleText, EditText nameEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descEdit = descEdit;
    this.contentLayout = contentLayout;
    this.nameEdit = nameEdit;
    this.submitText = submitText;
    this.titleText = titleText;
    this.imageView = imageView;
    this.typeGroup = typeGroup;
  }

  public abstract void setImageUrl(@Nullable ImageUrl imageUrl);

  /**
   * Returns the field as it stands, which is null until a value is stored in it.
   */
  @Nullable
  public ImageUrl getImageUrl() {
    return imageUrl;
  }
}
