/*
 * Holds a permission row's title, subtitle and checkbox, which mapBindings finds by id into four
 * slots, plus one click listener that setClickListener puts on the row's root. The caller sets the
 * texts and the checkbox through the public fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of item_permissions: a permission's title and what it is for; a tap on the row goes to clickListener. */
public class ItemPermissionsBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.subtitle_text, 2);
        sViewsWithIds.put(R.id.select_view, 3);
    }

    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final CheckBox selectView;
    private View.OnClickListener clickListener;

    public ItemPermissionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover indexes 0 to 3; slot 0 is not read.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemPermissionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        this.subtitleText = (TextView) bindings[2];
        this.selectView = (CheckBox) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The listener is set only on the root; the checkbox keeps its own click handling. Passing
        // null clears the root's listener.
        getRoot().setOnClickListener(clickListener);
    }
}
