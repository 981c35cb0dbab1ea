/*
 * Maps the row's root and its two text views into a three-slot array and exposes them as fields;
 * it binds no data. The static helpers either inflate the layout or attach to an already inflated
 * one through DataBindingUtil, which creates this binding for item_feed_reply_me.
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
 * Binding of the item_feed_reply_me layout, the title row of the replies to the user, with the
 * action that opens the reply they answer.
 */
public class ItemFeedReplyMeBinding extends ViewsOnlyBinding {
    /**
     * Slot 0 is the root; text_view fills slot 1 and action_view fills slot 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.text_view, 1);
        sViewsWithIds.put(R.id.action_view, 2);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView actionView;

    public ItemFeedReplyMeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemFeedReplyMeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        this.textView = (TextView) bindings[1];
        this.actionView = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemFeedReplyMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the row takes its layout params from root but is not added to
        // it.
        return DataBindingUtil.inflate(inflater, R.layout.item_feed_reply_me, root, attachToRoot);
    }

    public static ItemFeedReplyMeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the row's root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static ItemFeedReplyMeBinding bind(@NonNull View view) {
        // Expects a view inflated from item_feed_reply_me; if the view already carries a binding,
        // that binding is returned.
        return DataBindingUtil.bind(view);
    }
}
