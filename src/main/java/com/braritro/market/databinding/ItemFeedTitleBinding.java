/*
 * Maps the title row's root, the title view and the folded-replies view into a three-slot array
 * and exposes them as fields; it binds no data. One extra field is an alias and takes no slot of
 * its own. The helpers inflate item_feed_title or bind to an already inflated one through
 * DataBindingUtil.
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
 * Binding of the item_feed_title layout, a title row of the reply lists (the reply count, "replies
 * to me", "recent replies") with the link to the folded replies; textView is the title view.
 */
public class ItemFeedTitleBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // title_view fills slot 1 and folded_view fills slot 2, after the root in slot 0.
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.folded_view, 2);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView foldedView;
    @NonNull
    public final TextView textView;

    public ItemFeedTitleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root and the two mapped ids; textView is not among them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemFeedTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        this.titleView = (TextView) bindings[1];
        this.foldedView = (TextView) bindings[2];
        // Both fields refer to one object, so text or visibility set through either name shows on
        // the same view.
        this.textView = this.titleView;
        setRootTag(root);
        invalidateAll();
    }

    public static ItemFeedTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the row takes its layout params from root but is not added to
        // it.
        return DataBindingUtil.inflate(inflater, R.layout.item_feed_title, root, attachToRoot);
    }

    public static ItemFeedTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the row's root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static ItemFeedTitleBinding bind(@NonNull View view) {
        // Returns the existing binding if the view already carries one.
        return DataBindingUtil.bind(view);
    }
}
