/*
 * Gives typed access to the full-screen splash layout: the root frame, the ad container, the
 * bottom logo area with its slogan, and the ad information line. The public constructor maps six
 * ids into a seven-slot array, and the private constructor casts each slot, slot 0 included, into
 * a field before tagging the root. A static inflate helper returns the binding for splash_v_9.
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
 * Binding of the splash_v_9 layout: the ad's container over the whole screen, the logo area at the bottom (logo and slogan) and a line of ad information.
 */
public class SplashV9Binding extends ViewsOnlyBinding {

    /**
     * Ids map to slots 1 to 6, and slot 0 stays for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ad_container, 1);
        sViewsWithIds.put(R.id.bottom_container, 2);
        sViewsWithIds.put(R.id.logo_container, 3);
        sViewsWithIds.put(R.id.slogan_view, 4);
        sViewsWithIds.put(R.id.log_info_view, 5);
        sViewsWithIds.put(R.id.log_info_text, 6);
    }

    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final android.widget.FrameLayout adContainer;
    @NonNull
    public final android.widget.FrameLayout bottomContainer;
    @NonNull
    public final android.widget.LinearLayout logoContainer;
    @NonNull
    public final android.widget.TextView sloganView;
    @NonNull
    public final android.widget.LinearLayout logInfoView;
    @NonNull
    public final android.widget.TextView logInfoText;

    public SplashV9Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 equals slot 0 plus the six mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private SplashV9Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is taken as the root, so the layout's root must be a FrameLayout or this cast
        // throws.
        this.container = (android.widget.FrameLayout) bindings[0];
        this.adContainer = (android.widget.FrameLayout) bindings[1];
        this.bottomContainer = (android.widget.FrameLayout) bindings[2];
        this.logoContainer = (android.widget.LinearLayout) bindings[3];
        this.sloganView = (android.widget.TextView) bindings[4];
        this.logInfoView = (android.widget.LinearLayout) bindings[5];
        this.logInfoText = (android.widget.TextView) bindings[6];
        // Tagging the root and invalidating come after every field is set, so the first binding
        // pass sees complete references.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SplashV9Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates splash_v_9 and returns the binding DataBindingUtil creates for it.
        return DataBindingUtil.inflate(inflater, R.layout.splash_v_9, root, attachToRoot);
    }
}
