/*
 * Gives access to the frame that hosts a video page, found through mapBindings, and offers an
 * inflate helper that creates the binding from its layout.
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
 * Binding of the fragment_video layout: a short-video content widget's page, in its container.
 */
public class FragmentVideoBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.dp_video_container, 1);
    }

    @NonNull
    public final android.widget.FrameLayout dpVideoContainer;

    public FragmentVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: slot 0 takes the root and slot 1 the container from the id table; the root
        // slot is not kept in a field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private FragmentVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.dpVideoContainer = (android.widget.FrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil inflates the layout and returns its binding, attached to root only when
        // attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_video, root, attachToRoot);
    }
}
