/*
 * Exposes the status layout shown after a topic is created, casting the root and the two id-mapped
 * views out of a three-slot array built by mapBindings. There are no variables, so callers fill
 * the message and attach the done action themselves.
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
 * Binding of the topic_created_status layout, shown once a topic is created: a message and the
 * button that closes the screen.
 */
public class TopicCreatedBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 of the array is the root, and these ids fill slots 1 and 2.
        sViewsWithIds.put(R.id.statusText, 1);
        sViewsWithIds.put(R.id.actionDone, 2);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView actionDone;

    public TopicCreatedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private TopicCreatedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        this.statusText = (TextView) bindings[1];
        this.actionDone = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static TopicCreatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.topic_created_status, root, attachToRoot);
    }

    public static TopicCreatedBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the root where it
        // belongs.
        return inflate(inflater, null, false);
    }

    /**
     * Returns the binding already tagged on this view, or builds one if the view has none yet.
     */
    public static TopicCreatedBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
