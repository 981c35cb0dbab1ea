/*
 * Exposes the topic intro layout: the constructor reads the root, the text and the divider from a
 * three-slot array that mapBindings fills by id, and tags the root so bind can later return this
 * binding. Nothing is bound from data, so callers set the text themselves.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.braritro.market.R;

/**
 * Binding of the topic_detail_description layout, the intro of a topic in its header.
 */
public class TopicDetailDescriptionBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.text_view, 1);
        // The divider is kept as a plain View, so a view of any type with this id in the layout
        // fits the cast.
        sViewsWithIds.put(R.id.divider_view, 2);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final View dividerView;

    public TopicDetailDescriptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private TopicDetailDescriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        this.textView = (TextView) bindings[1];
        this.dividerView = (View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static TopicDetailDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.topic_detail_description, root, attachToRoot);
    }

    public static TopicDetailDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    public static TopicDetailDescriptionBinding bind(@NonNull View view) {
        // Gives back the binding already tied to this view, or creates one for it.
        return DataBindingUtil.bind(view);
    }
}
