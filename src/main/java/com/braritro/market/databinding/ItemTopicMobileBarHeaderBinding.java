/*
 * Declares the view fields and bindable variables for the item_topic_mobile_bar_header layout, and
 * offers static inflate and bind helpers that route through DataBindingUtil with an optional
 * DataBindingComponent. View references are set once in the constructor and stay final. Each of
 * the four variables is read through a getter, but its setter is abstract, so a concrete subclass
 * decides how a new value marks views for refresh.
 */
package com.braritro.market.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;

public abstract class ItemTopicMobileBarHeaderBinding extends ViewDataBinding {

    @NonNull
    public final Button actionView;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final LinearLayout descriptionViewContainer;
    @NonNull
    public final TextView indicatorView;
    @NonNull
    public final TextView introView;
    @NonNull
    public final TextView orderText;
    @NonNull
    public final LinearLayout orderView;
    @NonNull
    public final TextView priceView;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final View viewPagerBottom;
    @NonNull
    public final View viewPagerTop;
    // variables
    @Bindable
    protected com.braritro.market.model.Topic mModel;
    /**
     * Protected so that a subclass setter can assign them directly; each getter returns whatever
     * was last assigned, or null before any assignment.
     */
    @Bindable
    protected com.braritro.market.app.OnBitmapTransformListener mTransformer;
    @Bindable
    protected android.view.View.OnClickListener mClick;
    @Bindable
    protected com.braritro.market.view.topic.TopicViewModel mViewModel;

    /**
     * localFieldCount tells the base class how many observable fields the subclass may register;
     * the view arguments must arrive in this exact order because they are matched by position.
     */
    protected ItemTopicMobileBarHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , android.widget.Button actionView
            , android.widget.TextView descriptionView
            , android.widget.LinearLayout descriptionViewContainer
            , android.widget.TextView indicatorView
            , android.widget.TextView introView
            , android.widget.TextView orderText
            , android.widget.LinearLayout orderView
            , android.widget.TextView priceView
            , androidx.viewpager.widget.ViewPager viewPager
            , android.view.View viewPagerBottom
            , android.view.View viewPagerTop
    ) {
        super(bindingComponent, root, localFieldCount);
        this.actionView = actionView;
        this.descriptionView = descriptionView;
        this.descriptionViewContainer = descriptionViewContainer;
        this.indicatorView = indicatorView;
        this.introView = introView;
        this.orderText = orderText;
        this.orderView = orderView;
        this.priceView = priceView;
        this.viewPager = viewPager;
        this.viewPagerBottom = viewPagerBottom;
        this.viewPagerTop = viewPagerTop;
    }


    @Nullable
    public com.braritro.market.model.Topic getModel() {
        return mModel;
    }

    /**
     * Abstract, so the effect of a new model on the views depends entirely on the subclass.
     */
    public abstract void setModel(@Nullable com.braritro.market.model.Topic model);

    @Nullable
    public com.braritro.market.app.OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }

    public abstract void setTransformer(@Nullable com.braritro.market.app.OnBitmapTransformListener transformer);

    @Nullable
    public android.view.View.OnClickListener getClick() {
        return mClick;
    }

    public abstract void setClick(@Nullable android.view.View.OnClickListener click);

    @Nullable
    public com.braritro.market.view.topic.TopicViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable com.braritro.market.view.topic.TopicViewModel viewModel);

    /**
     * Uses the default component held by DataBindingUtil, which may be null.
     */
    @NonNull
    public static ItemTopicMobileBarHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemTopicMobileBarHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Follows LayoutInflater rules: root supplies layout params, and when attachToRoot is true
        // the new view is also added to root.
        return androidx.databinding.DataBindingUtil.<ItemTopicMobileBarHeaderBinding>inflate(inflater, R.layout.item_topic_mobile_bar_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemTopicMobileBarHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemTopicMobileBarHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the new view is not attached and takes no layout params from
        // a parent.
        return androidx.databinding.DataBindingUtil.<ItemTopicMobileBarHeaderBinding>inflate(inflater, R.layout.item_topic_mobile_bar_header, null, false, bindingComponent);
    }

    /**
     * Binds to a view that was already inflated from this layout, using the default component.
     */
    public static ItemTopicMobileBarHeaderBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemTopicMobileBarHeaderBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Passes this layout's id so the base class builds a binding for it; the result is cast to
        // this type.
        return (ItemTopicMobileBarHeaderBinding)bind(bindingComponent, view, R.layout.item_topic_mobile_bar_header);
    }
}
