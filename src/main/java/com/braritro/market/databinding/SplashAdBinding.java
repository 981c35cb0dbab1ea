/*
 * Gives typed access to the splash ad layout's single fragment container and a static inflate
 * helper. The public constructor maps that one id into a two-slot array, and the private
 * constructor casts slot 1 into the field.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the splash_ad layout: the frame that holds the splash ad's fragment.
 */
public class SplashAdBinding extends ViewsOnlyBinding {

    /**
     * Only fragment_container is mapped, to slot 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_container, 1);
    }

    @NonNull
    public final android.widget.FrameLayout fragmentContainer;

    public SplashAdBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is slot 0 plus the one mapped id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private SplashAdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Must be a FrameLayout in the layout, or this cast throws.
        this.fragmentContainer = (android.widget.FrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SplashAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.inflate inflates splash_ad and returns the binding created for that
        // layout, cast to this type. With attachToRoot false, the parent only supplies layout
        // params.
        return DataBindingUtil.inflate(inflater, R.layout.splash_ad, root, attachToRoot);
    }
}
