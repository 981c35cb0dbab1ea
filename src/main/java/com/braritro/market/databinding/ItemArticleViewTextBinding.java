/*
 * Maps the article text layout's root and its one text view into fields and binds no variables.
 * The static table assigns index 1 to et_title.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the item_article_view_text layout: the text of one paragraph of an article. No variables.
 */
public class ItemArticleViewTextBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView etTitle;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_title, 1);
    }

    public ItemArticleViewTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots hold the root in slot 0 and the text view in slot 1. The root tag is cleared
        // and then reset by setRootTag.
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.etTitle = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
}
