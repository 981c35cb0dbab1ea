/*
 * Declares the custom product form's views and its two bindable values, text and checked. A
 * subclass locates the views, passes them in and implements setText and setChecked. Callers build
 * the binding through inflate, where DataBindingUtil chooses that subclass for the layout.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;

/**
 * Binding of the view_custom_product_form layout: a custom product's name, description and logo.
 * The title shows the text variable; the hint's colour follows the checked variable.
 */
public abstract class ViewCustomProductFormBinding extends ViewDataBinding {
    @NonNull
    public final TextView hintText;
    /**
     * contentScrollView and recyclerView are plain references; no scrolling or adapter is set up
     * in this class.
     */
    @NonNull
    public final NestedScrollView contentScrollView;
    @NonNull
    public final RecyclerView recyclerView;
    /** The placeholder shown while there is no logo. */
    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final FrameLayout imageContainer;
    /** The picked logo. */
    @NonNull
    public final ImageView thirdImage;
    /** Clears the logo. */
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final EditText descriptionEditText;
    /** The product's name. */
    @NonNull
    public final EditText secondEditText;
    @NonNull
    public final TextView titleText;

    @Bindable
    protected String text;
    @Bindable
    protected boolean checked;

    /**
     * Parameters bind by position and several share a type (three ImageViews in a row, then two
     * EditTexts), so a swapped argument still compiles but wires the wrong view.
     */
    protected ViewCustomProductFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView hintText, NestedScrollView contentScrollView, RecyclerView recyclerView, ImageView firstImage,
            FrameLayout imageContainer, ImageView thirdImage, ImageView secondImage, EditText descriptionEditText,
            EditText secondEditText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hintText = hintText;
        this.contentScrollView = contentScrollView;
        this.recyclerView = recyclerView;
        this.firstImage = firstImage;
        this.imageContainer = imageContainer;
        this.thirdImage = thirdImage;
        this.secondImage = secondImage;
        this.descriptionEditText = descriptionEditText;
        this.secondEditText = secondEditText;
        this.titleText = titleText;
    }

    public abstract void setText(@Nullable String text);

    public abstract void setChecked(boolean checked);

    @NonNull
    public static ViewCustomProductFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated root is added to the given parent; the binding is
        // returned either way.
        return DataBindingUtil.inflate(inflater, R.layout.view_custom_product_form, root, attachToRoot);
    }
}
