package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for the bound goods item. The subclass finds the five views and implements
 * setClickListener, the only bindable variable.
 */
public abstract class ItemFeedBindGoodsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mRootLayout;

  @NonNull
  public final View mDivider;

  @NonNull
  public final RecyclerView mRecycler;

  @NonNull
  public final TextView mTitleView;

  @NonNull
  public final TextView mMoreView;

  /**
   * Change this only through setClickListener, so that the binding is marked dirty and rebound.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected ItemFeedBindGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout mRootLayout, View mDivider, RecyclerView mRecycler, TextView mTitleView,
      TextView mMoreView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mRootLayout = mRootLayout;
    this.mDivider = mDivider;
    this.mRecycler = mRecycler;
    this.mTitleView = mTitleView;
    this.mMoreView = mMoreView;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
