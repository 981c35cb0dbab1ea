/*
 * Maps the reply row's root and its single text view into a two-slot array and exposes them; it
 * binds no data. The inflate and bind helpers go through DataBindingUtil for item_feed_reply_text,
 * which yields this binding type.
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
 * Binding of the item_feed_reply_text layout, one reply under a feed row as "name: text".
 */
public class ItemFeedReplyTextBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // text_view fills slot 1; slot 0 is the root.
        sViewsWithIds.put(R.id.text_view, 1);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView textView;

    public ItemFeedReplyTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root and text_view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemFeedReplyTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        this.textView = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemFeedReplyTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the row takes its layout params from root but is not added to
        // it.
        return DataBindingUtil.inflate(inflater, R.layout.item_feed_reply_text, root, attachToRoot);
    }

    public static ItemFeedReplyTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the row's root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static ItemFeedReplyTextBinding bind(@NonNull View view) {
        // Returns the existing binding if the view already carries one.
        return DataBindingUtil.bind(view);
    }
}
