/*
 * Declares the typed view references and the two bindable variables for a goods-list header item
 * layout, leaving the setters and the rebinding logic to a concrete subclass. The concrete
 * constructor resolves each view from the inflated layout and passes them here. Callers then set
 * the view model and the click listener, and the subclass turns those values into view updates.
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

import com.braritro.market.view.goodsList.GoodsListDetailViewModel;
import com.braritro.market.widget.AspectRatioImageView;
import com.dinuscxj.ellipsize.EllipsizeTextView;

public abstract class ItemGoodsListEditHeaderBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final EllipsizeTextView titleText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final AspectRatioImageView coverImage;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  /**
   * Read by the subclass when bindings execute. Change it through setViewModel so the binding is
   * marked dirty; assigning the field directly schedules no rebind.
   */
  @Bindable
  protected GoodsListDetailViewModel viewModel;

  @Bindable
  protected View.OnClickListener clickListener;

  /**
   * _localFieldCount tells the base class how many observable objects this binding can watch. The
   * views arrive already cast to their concrete types.
   */
  protected ItemGoodsListEditHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentFrame, LinearLayout footerLayout, FrameLayout imageFrame,
      EllipsizeTextView titleText, TextView summaryText, AspectRatioImageView coverImage,
      LinearLayout headerLayout, ImageView iconImage, LinearLayout bottomLayout, android.widget.ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentFrame = contentFrame;
    this.footerLayout = footerLayout;
    this.imageFrame = imageFrame;
    this.titleText = titleText;
    this.summaryText = summaryText;
    this.coverImage = coverImage;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.bottomLayout = bottomLayout;
    this.progressBar = progressBar;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setViewModel(@Nullable GoodsListDetailViewModel viewModel);
}
