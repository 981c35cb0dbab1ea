/*
 * Exposes the views of the item_topic_header_v8 layout as typed final fields and holds four
 * bindable values: a Topic model, a bitmap transform listener, a click listener and a
 * TopicViewModel. Each value has a protected field, a public getter and an abstract setter, so a
 * subclass chooses how setting it updates the views. The static inflate and bind factories pass
 * that single layout id to DataBindingUtil, and they use the default binding component when the
 * caller gives none.
 */
package com.braritro.market.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.model.Topic;
import com.braritro.market.view.topic.TopicViewModel;
import com.flyco.tablayout.CommonTabLayout;
import com.github.florent37.arclayout.ArcLayout;

public abstract class ItemTopicHeaderV8Binding extends ViewDataBinding {
  /**
   * Every view field is final and set once by the constructor from the inflated hierarchy.
   */
  @NonNull
  public final Button actionView;

  @NonNull
  public final ImageView adView;

  @NonNull
  public final ArcLayout arcLayout;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final View coverViewMask;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final LinearLayout infoViewContainer;

  @NonNull
  public final TextView livingStatus;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView orderText;

  @NonNull
  public final LinearLayout orderView;

  @NonNull
  public final TextView presenterView;

  @NonNull
  public final LinearLayout presenterViewContainer;

  @NonNull
  public final CommonTabLayout tabLayout;

  /**
   * The four bindable fields start null and change only through the subclass setters; the getters
   * return them as stored.
   */
  @Bindable
  protected Topic mModel;

  @Bindable
  protected OnBitmapTransformListener mTransformer;

  @Bindable
  protected View.OnClickListener mClick;

  @Bindable
  protected TopicViewModel mViewModel;

  protected ItemTopicHeaderV8Binding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button actionView, ImageView adView, ArcLayout arcLayout,
      ImageView coverView, View coverViewMask, LinearLayout headerContainer,
      LinearLayout infoViewContainer, TextView livingStatus, ImageView logoView,
      TextView orderText, LinearLayout orderView, TextView presenterView,
      LinearLayout presenterViewContainer, CommonTabLayout tabLayout) {
    // _localFieldCount goes to the base class as the number of observable fields this binding may
    // watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionView = actionView;
    this.adView = adView;
    this.arcLayout = arcLayout;
    this.coverView = coverView;
    this.coverViewMask = coverViewMask;
    this.headerContainer = headerContainer;
    this.infoViewContainer = infoViewContainer;
    this.livingStatus = livingStatus;
    this.logoView = logoView;
    this.orderText = orderText;
    this.orderView = orderView;
    this.presenterView = presenterView;
    this.presenterViewContainer = presenterViewContainer;
    this.tabLayout = tabLayout;
  }

  public abstract void setModel(@Nullable Topic model);

  @Nullable
  public Topic getModel() {
    return mModel;
  }

  /**
   * Abstract like the other setters, so the subclass decides whether a new transformer triggers a
   * rebind.
   */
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

  public abstract void setViewModel(@Nullable TopicViewModel viewModel);

  @Nullable
  public TopicViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemTopicHeaderV8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTopicHeaderV8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // If attachToRoot is false, root only supplies layout params and the new view is returned
    // unattached.
    return (ItemTopicHeaderV8Binding)DataBindingUtil.<ItemTopicHeaderV8Binding>inflate(inflater, R.layout.item_topic_header_v8, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemTopicHeaderV8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTopicHeaderV8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and false, the root is built without parent layout params and left for
    // the caller to attach.
    return (ItemTopicHeaderV8Binding)DataBindingUtil.<ItemTopicHeaderV8Binding>inflate(inflater, R.layout.item_topic_header_v8, null, false, bindingComponent);
  }

  public static ItemTopicHeaderV8Binding bind(@NonNull View view) {
    // Wraps a view already inflated from item_topic_header_v8, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemTopicHeaderV8Binding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id tells DataBindingUtil which binding class to build; the result is cast to this
    // abstract type.
    return (ItemTopicHeaderV8Binding)bind(bindingComponent, view, R.layout.item_topic_header_v8);
  }
}
