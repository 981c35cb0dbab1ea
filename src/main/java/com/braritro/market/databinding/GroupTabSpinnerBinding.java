/*
 * Keeps the row, label and arrow icon of a tab's drop-down, found by id under the root, and offers
 * an inflate helper; it binds no values itself.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the group tab spinner: the feed type of the circle tab with its arrow.
 */
public class GroupTabSpinnerBinding extends ViewsOnlyBinding {

    @NonNull
    public final android.widget.LinearLayout contentView;
    @NonNull
    public final android.widget.TextView textView;
    @NonNull
    public final android.widget.ImageView imageView;

    public GroupTabSpinnerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields: no observable values are watched.
        super(bindingComponent, root, 0);
        this.contentView = root.findViewById(R.id.content_view);
        this.textView = root.findViewById(R.id.text_view);
        this.imageView = root.findViewById(R.id.image_view);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static GroupTabSpinnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Goes through DataBindingUtil, which returns the binding created for the
        // group_tab_spinner layout, attached to root only when attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.group_tab_spinner, root, attachToRoot);
    }
}
