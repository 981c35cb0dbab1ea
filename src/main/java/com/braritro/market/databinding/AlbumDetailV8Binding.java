/*
 * Declares the typed binding for the album detail layout: each public final field holds one view
 * from that layout, and three bindable fields hold the variables its expressions use. The
 * constructor only stores the views it is handed, in a fixed order that the subclass fills.
 * Setters are abstract so the subclass can mark its own dirty state with each assignment, while
 * the getters just return the stored fields. The static inflate and bind factories pass
 * R.layout.album_detail_v8 to the data binding library and cast the result, using the default
 * binding component when none is given.
 */
package com.braritro.market.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.view.album.AlbumDetailViewModel;
import com.braritro.market.widget.CommentBar;

public abstract class AlbumDetailV8Binding extends ViewDataBinding {
  @NonNull
  public final FrameLayout albumList;

  @NonNull
  public final FrameLayout albumTitleCardView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CommentBar commentBar;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final View coverViewMask;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView infoView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout userBgimage;

  /**
   * Read during each binding pass; assign it only through setViewModel so that observer
   * registration and dirty marking happen together with the assignment.
   */
  @Bindable
  protected AlbumDetailViewModel mViewModel;

  /**
   * Handed to the avatar image adapter; replacing it through setTransformer re-runs that adapter.
   */
  @Bindable
  protected OnBitmapTransformListener mTransformer;

  @Bindable
  protected View.OnClickListener mClick;

  /**
   * _localFieldCount is the number of observable slots the superclass reserves; the view arguments
   * are positional, so their order must match what the subclass passes.
   */
  protected AlbumDetailV8Binding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FrameLayout albumList, FrameLayout albumTitleCardView,
      AppBarLayout appBar, ImageView avatarView, CollapsingToolbarLayout collapsingToolbar,
      CommentBar commentBar, ImageView coverView, View coverViewMask, ImageView imageView4,
      TextView infoView, ProgressBar loadingView, CoordinatorLayout mainContent,
      TextView titleView, Toolbar toolbar, LinearLayout userBgimage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumList = albumList;
    this.albumTitleCardView = albumTitleCardView;
    this.appBar = appBar;
    this.avatarView = avatarView;
    this.collapsingToolbar = collapsingToolbar;
    this.commentBar = commentBar;
    this.coverView = coverView;
    this.coverViewMask = coverViewMask;
    this.imageView4 = imageView4;
    this.infoView = infoView;
    this.loadingView = loadingView;
    this.mainContent = mainContent;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.userBgimage = userBgimage;
  }

  /**
   * Implementations keep mViewModel in step and request a rebind; writing the field directly would
   * skip both.
   */
  public abstract void setViewModel(@Nullable AlbumDetailViewModel viewModel);

  @Nullable
  public AlbumDetailViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setTransformer(@Nullable OnBitmapTransformListener transformer);

  @Nullable
  public OnBitmapTransformListener getTransformer() {
    return mTransformer;
  }

  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the inflated tree is not
   * added to it.
   */
  @NonNull
  public static AlbumDetailV8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AlbumDetailV8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (AlbumDetailV8Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.album_detail_v8, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters from a container.
   */
  @NonNull
  public static AlbumDetailV8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AlbumDetailV8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (AlbumDetailV8Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.album_detail_v8, null, false, bindingComponent);
  }

  /**
   * The view must be the root of an inflated album_detail_v8 layout, because the result is cast to
   * this type.
   */
  public static AlbumDetailV8Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AlbumDetailV8Binding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (AlbumDetailV8Binding)bind(bindingComponent, view, R.layout.album_detail_v8);
  }
}
