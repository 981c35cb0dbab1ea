/*
 * Holds the full-screen video page's views, resolved by slot: the insets layout, the content
 * container, the title and the back button. It binds no data. The static inflate builds the layout
 * and returns this binding.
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
 * Binding of the activity_video_full_screen layout: the full-screen short-video page: the content page's container under the insets, its title and back button.
 */
public class ActivityVideoFullScreenBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 4 follow this order. Slot 0 is the root, which is left unused.
        sViewsWithIds.put(R.id.insets_layout, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.back_button, 4);
    }

    @NonNull
    public final com.braritro.market.widget.WindowInsetsLayout insetsLayout;

    @NonNull
    public final android.widget.FrameLayout container;

    @NonNull
    public final android.widget.TextView title;

    @NonNull
    public final android.widget.ImageView backButton;

    public ActivityVideoFullScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the four mapped ids plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ActivityVideoFullScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The subclass constructor receives no views, so each cast field here must match that id's
        // view type in the layout.
        super(bindingComponent, root, 0);
        this.insetsLayout = (com.braritro.market.widget.WindowInsetsLayout) bindings[1];
        this.container = (android.widget.FrameLayout) bindings[2];
        this.title = (android.widget.TextView) bindings[3];
        this.backButton = (android.widget.ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityVideoFullScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates activity_video_full_screen and returns the binding created for it.
        return DataBindingUtil.inflate(inflater, R.layout.activity_video_full_screen, root, attachToRoot);
    }
}
