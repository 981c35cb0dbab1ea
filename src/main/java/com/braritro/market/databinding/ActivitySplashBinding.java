/*
 * Holds the splash card's views, resolved by slot. It also holds one value, the background colour,
 * which setColor applies directly to the root view instead of through a rebind.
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
 * Binding of the splash layout: the splash image card (its picture and description) over the given background colour.
 */
public class ActivitySplashBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 4 follow this order. Slot 0 is the root, which the constructor does not read.
        sViewsWithIds.put(R.id.card_layout, 1);
        sViewsWithIds.put(R.id.image_layout, 2);
        sViewsWithIds.put(R.id.splash_image_view, 3);
        sViewsWithIds.put(R.id.description_view, 4);
    }

    @NonNull
    public final android.widget.LinearLayout cardLayout;
    @NonNull
    public final android.widget.FrameLayout imageLayout;
    @NonNull
    public final android.widget.ImageView splashImageView;
    @NonNull
    public final android.widget.TextView descriptionView;

    public ActivitySplashBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the four mapped ids plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ActivitySplashBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cardLayout = (android.widget.LinearLayout) bindings[1];
        this.imageLayout = (android.widget.FrameLayout) bindings[2];
        this.splashImageView = (android.widget.ImageView) bindings[3];
        this.descriptionView = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil.inflate inflates R.layout.splash and returns the binding created for it,
        // typed here as ActivitySplashBinding.
        return DataBindingUtil.inflate(inflater, R.layout.splash, root, attachToRoot);
    }

    @Nullable
    private Integer mColor;

    /** The colour behind the card (ARGB). */
    public void setColor(@Nullable Integer color) {
        // Stored even when null, so getColor reports exactly what was last passed.
        mColor = color;
        // A null colour leaves the current background as it is; it does not reset it.
        if (color != null) {
            // Applied at once to the root. The int is read as ARGB, so 0xFF000000 paints opaque
            // black.
            getRoot().setBackgroundColor(color);
        }
    }

    @Nullable
    public Integer getColor() {
        // Returns the last value passed to setColor, or null if none was.
        return mColor;
    }

}
