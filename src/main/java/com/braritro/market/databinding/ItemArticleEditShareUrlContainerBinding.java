/*
 * Abstract binding for a container around a shared link, with an image, a frame and a spacer. Its
 * three bindable variables are stored by the Impl but bound to no view.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.viewholder.ArticleCardViewHolder;

public abstract class ItemArticleEditShareUrlContainerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Space spacer;

  /**
   * None of these three fields has a getter or an abstract setter here; only the Impl's setters
   * write them.
   */
  @Bindable
  protected View.OnClickListener clickHandler;

  @Bindable
  protected ArticleCardViewHolder viewHolder;

  @Bindable
  protected String urlText;

  protected ItemArticleEditShareUrlContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, FrameLayout container, Space spacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.container = container;
    this.spacer = spacer;
  }
}
