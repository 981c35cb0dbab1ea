/*
 * Abstract binding for a goods card layout that exposes a FrameLayout and a Space spacer, plus a
 * bindable ArticleCardViewHolder field written only by the Impl's setter.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.viewholder.ArticleCardViewHolder;

public abstract class ItemArticleCardGoodsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Space spacer;

  /**
   * No getter or abstract setter is declared, so the holder is reachable only through setVariable
   * or the Impl.
   */
  @Bindable
  protected ArticleCardViewHolder viewHolder;

  protected ItemArticleCardGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, Space spacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.spacer = spacer;
  }
}
