/*
 * Exposes the views of the item_product_header layout as typed final fields and holds two bindable
 * values, a Product model and a click listener, whose setters are left to a subclass. The static
 * inflate and bind factories all end in DataBindingUtil with that one layout id, and they use the
 * default binding component when none is given. Callers obtain an instance through these factories
 * rather than the constructor. After creation a caller sets the listener and the model, and the
 * subclass applies them to the views on its next binding pass.
 */
package com.braritro.market.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.model.Product;
import com.braritro.market.widget.view.CountCompareView;
import com.braritro.market.widget.view.FollowStyleTextView;
import com.braritro.market.widget.view.IndicatorView;

public abstract class ItemProductHeaderBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned exactly once in the constructor, so it always refers to
   * the view found in this instance's inflated hierarchy.
   */
  @NonNull
  public final CountCompareView countCompareView;

  @NonNull
  public final TextView followNumView;

  @NonNull
  public final FollowStyleTextView followView;

  @NonNull
  public final TextView imageCountView;

  @NonNull
  public final LinearLayout imageMoreView;

  @NonNull
  public final ViewPager imageViewPager;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final TextView leftCountView;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final ImageView maskView;

  @NonNull
  public final TextView noOneRatedView;

  @NonNull
  public final TextView percentView;

  @NonNull
  public final LinearLayout percentViewContainer;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView ratingCountView;

  @NonNull
  public final TextView rightCountView;

  @NonNull
  public final ImageView rightImageView;

  @NonNull
  public final TextView scoreView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final TextView videoCountView;

  @NonNull
  public final LinearLayout videoMoreView;

  /**
   * Written by the subclass setter and returned unchanged by getModel; it stays null until
   * setModel is called.
   */
  @Bindable
  protected Product mModel;

  /**
   * Listener the subclass hands to the clickable views of the layout; it is null until setClick
   * runs.
   */
  @Bindable
  protected View.OnClickListener mClick;

  protected ItemProductHeaderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CountCompareView countCompareView, TextView followNumView,
      FollowStyleTextView followView, TextView imageCountView, LinearLayout imageMoreView,
      ViewPager imageViewPager, IndicatorView indicatorView, TextView leftCountView,
      ImageView leftImageView, ImageView maskView, TextView noOneRatedView, TextView percentView,
      LinearLayout percentViewContainer, RatingBar ratingBar, TextView ratingCountView,
      TextView rightCountView, ImageView rightImageView, TextView scoreView, TextView titleView,
      FrameLayout topContainer, TextView videoCountView, LinearLayout videoMoreView) {
    // The local field count tells the base class how many observable fields this binding must
    // track.
    super(_bindingComponent, _root, _localFieldCount);
    this.countCompareView = countCompareView;
    this.followNumView = followNumView;
    this.followView = followView;
    this.imageCountView = imageCountView;
    this.imageMoreView = imageMoreView;
    this.imageViewPager = imageViewPager;
    this.indicatorView = indicatorView;
    this.leftCountView = leftCountView;
    this.leftImageView = leftImageView;
    this.maskView = maskView;
    this.noOneRatedView = noOneRatedView;
    this.percentView = percentView;
    this.percentViewContainer = percentViewContainer;
    this.ratingBar = ratingBar;
    this.ratingCountView = ratingCountView;
    this.rightCountView = rightCountView;
    this.rightImageView = rightImageView;
    this.scoreView = scoreView;
    this.titleView = titleView;
    this.topContainer = topContainer;
    this.videoCountView = videoCountView;
    this.videoMoreView = videoMoreView;
  }

  /**
   * Left abstract, so the subclass decides whether storing a new model also schedules a rebind.
   */
  public abstract void setModel(@Nullable Product model);

  @Nullable
  public Product getModel() {
    return mModel;
  }

  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  @NonNull
  public static ItemProductHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil when the caller supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProductHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When root is given and attachToRoot is false, root only supplies layout params and the new
    // view is not added to it.
    return (ItemProductHeaderBinding)DataBindingUtil.<ItemProductHeaderBinding>inflate(inflater, R.layout.item_product_header, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemProductHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProductHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes a null parent and false, so the root view is built without parent layout params and
    // left detached for the caller to add.
    return (ItemProductHeaderBinding)DataBindingUtil.<ItemProductHeaderBinding>inflate(inflater, R.layout.item_product_header, null, false, bindingComponent);
  }

  public static ItemProductHeaderBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from item_product_header, using the default binding
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemProductHeaderBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id tells DataBindingUtil which binding class to build for this view; the result
    // is cast to the abstract type.
    return (ItemProductHeaderBinding)bind(bindingComponent, view, R.layout.item_product_header);
  }
}
