/*
 * Gives typed access to the collapse panel's button, found by id under the root, plus a static
 * inflate helper. It is also built by hand as a nested binding inside the answer top binding.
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

/** Binding of submit_article_collapse_panel: the hint of an answer's top, with its collapse button. */
public class SubmitArticleCollapsePanelBinding extends ViewsOnlyBinding {
    @NonNull public final android.widget.ImageView collapseButton;

    public SubmitArticleCollapsePanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The generic findViewById result is cast to ImageView at this assignment, so a view of
        // another type under that id throws.
        collapseButton = root.findViewById(R.id.collapse_button);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SubmitArticleCollapsePanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates submit_article_collapse_panel through DataBindingUtil; with attachToRoot false
        // the parent only supplies layout params.
        return DataBindingUtil.inflate(inflater, R.layout.submit_article_collapse_panel, root, attachToRoot);
    }
}
