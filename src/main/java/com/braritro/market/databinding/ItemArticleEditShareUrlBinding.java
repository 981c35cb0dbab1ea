/*
 * Abstract binding for a row that shows one shared link, with an image and a title and URL text
 * inside a clickable container. Its bindable variables are an ArticleShareUrl model and a click
 * handler. The Impl fills the views from the model and puts the handler on the container.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.view.feedv8.ArticleShareUrl;

public abstract class ItemArticleEditShareUrlBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @Bindable
  protected View.OnClickListener clickHandler;

  @Bindable
  protected ArticleShareUrl shareUrlModel;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView urlView;

  protected ItemArticleEditShareUrlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, LinearLayout container, TextView titleView,
      TextView urlView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.container = container;
    this.titleView = titleView;
    this.urlView = urlView;
  }

  /**
   * In the Impl each setter marks its own dirty bit and schedules a rebind, so setting either
   * variable updates the views on the next pass.
   */
  public abstract void setClickHandler(@Nullable View.OnClickListener clickHandler);

  public abstract void setShareUrlModel(@Nullable ArticleShareUrl shareUrlModel);

  @Nullable
  public ArticleShareUrl getShareUrlModel() {
    return shareUrlModel;
  }
}
