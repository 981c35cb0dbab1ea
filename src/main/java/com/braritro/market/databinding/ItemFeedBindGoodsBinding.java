/*
 * Holds references to a layout's root LinearLayout, divider view, RecyclerView and two TextViews,
 * plus a bindable click listener whose setter is left to a subclass.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemFeedBindGoodsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mRootLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView mRecycler;

  @NonNull
  public final TextView mTitleView;

  @NonNull
  public final TextView viewAllView;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Each view arrives already cast from the subclass and is stored once in a final field.
   */
  protected ItemFeedBindGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout mRootLayout, View dividerView, RecyclerView mRecycler, TextView mTitleView,
      TextView viewAllView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mRootLayout = mRootLayout;
    this.dividerView = dividerView;
    this.mRecycler = mRecycler;
    this.mTitleView = mTitleView;
    this.viewAllView = viewAllView;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
