/*
 * Declares the views and bindable inputs of the submit_product_content layout, plus the static
 * factories that inflate or attach it. Subclasses pass the resolved views to the protected
 * constructor, which stores each one in a public final field. Subclasses also implement the two
 * abstract setters for a UI config and a click listener. The inflate and bind overloads without a
 * component fall back to the default DataBindingComponent.
 */
package com.braritro.market.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.model.FeedUIConfig;
import com.braritro.market.widget.LinerAdapterLayout;

public abstract class SubmitProductContentBinding extends ViewDataBinding {

    /**
     * Each view field is assigned once in the constructor and never changes, so callers can read
     * the views directly.
     */
    @NonNull
    public final LinearLayout advantageAddPhotoView;
    @NonNull
    public final EditText advantageEditText;
    @NonNull
    public final RelativeLayout advantagePhotoContainer;
    @NonNull
    public final RecyclerView advantageRecyclerView;
    @NonNull
    public final LinearLayout disadvantageAddPhotoView;
    @NonNull
    public final EditText disadvantageEditText;
    @NonNull
    public final RelativeLayout disadvantagePhotoContainer;
    @NonNull
    public final RecyclerView disadvantageRecyclerView;
    @NonNull
    public final LinerAdapterLayout linearAdapterView;
    @NonNull
    public final LinearLayout relativeView;
    @NonNull
    public final View spaceView;
    @NonNull
    public final LinearLayout summaryAddPhotoView;
    @NonNull
    public final EditText summaryEditText;
    @NonNull
    public final RelativeLayout summaryPhotoContainer;
    @NonNull
    public final RecyclerView summaryRecyclerView;
    @NonNull
    public final TextView totalScoreDescriptionView;
    @NonNull
    public final TextView totalScoreView;

    @Bindable
    protected FeedUIConfig mUiConfig;
    @Nullable
    public FeedUIConfig getUiConfig() {
        return mUiConfig;
    }
    /**
     * Implementations decide whether a new value schedules a rebind.
     */
    public abstract void setUiConfig(@Nullable FeedUIConfig uiConfig);

    @Bindable
    protected View.OnClickListener mClick;
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }
    public abstract void setClick(@Nullable View.OnClickListener click);
    /**
     * localFieldCount sizes the base class's table of observed objects. The views must arrive in
     * exactly this order, which a subclass must match when casting its bindings array.
     */
    protected SubmitProductContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout advantageAddPhotoView
        , EditText advantageEditText
        , RelativeLayout advantagePhotoContainer
        , RecyclerView advantageRecyclerView
        , LinearLayout disadvantageAddPhotoView
        , EditText disadvantageEditText
        , RelativeLayout disadvantagePhotoContainer
        , RecyclerView disadvantageRecyclerView
        , LinerAdapterLayout linearAdapterView
        , LinearLayout relativeView
        , View spaceView
        , LinearLayout summaryAddPhotoView
        , EditText summaryEditText
        , RelativeLayout summaryPhotoContainer
        , RecyclerView summaryRecyclerView
        , TextView totalScoreDescriptionView
        , TextView totalScoreView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.advantageAddPhotoView = advantageAddPhotoView;
        this.advantageEditText = advantageEditText;
        this.advantagePhotoContainer = advantagePhotoContainer;
        this.advantageRecyclerView = advantageRecyclerView;
        this.disadvantageAddPhotoView = disadvantageAddPhotoView;
        this.disadvantageEditText = disadvantageEditText;
        this.disadvantagePhotoContainer = disadvantagePhotoContainer;
        this.disadvantageRecyclerView = disadvantageRecyclerView;
        this.linearAdapterView = linearAdapterView;
        this.relativeView = relativeView;
        this.spaceView = spaceView;
        this.summaryAddPhotoView = summaryAddPhotoView;
        this.summaryEditText = summaryEditText;
        this.summaryPhotoContainer = summaryPhotoContainer;
        this.summaryRecyclerView = summaryRecyclerView;
        this.totalScoreDescriptionView = totalScoreDescriptionView;
        this.totalScoreView = totalScoreView;
    }
    /**
     * Delegates with the default component from DataBindingUtil.
     */
    @NonNull
    public static SubmitProductContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SubmitProductContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout parameters.
        return androidx.databinding.DataBindingUtil.<SubmitProductContentBinding>inflate(inflater, R.layout.submit_product_content, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SubmitProductContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SubmitProductContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // There is no parent, so the new tree stays detached and gets no layout parameters from
        // one.
        return androidx.databinding.DataBindingUtil.<SubmitProductContentBinding>inflate(inflater, R.layout.submit_product_content, null, false, bindingComponent);
    }
    /**
     * Expects a view inflated from submit_product_content, and casts whatever binding
     * ViewDataBinding.bind produces for it to this type.
     */
    public static SubmitProductContentBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SubmitProductContentBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        return (SubmitProductContentBinding)bind(bindingComponent, view, R.layout.submit_product_content);
    }
}
