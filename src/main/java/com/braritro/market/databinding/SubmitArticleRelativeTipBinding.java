/*
 * Gives typed access to one ImageView of the tip panel, found by id under the root, and a static
 * inflate helper. It is also built by hand as a nested binding inside the article top-part
 * binding.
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

/** Binding of submit_article_relative_tip: the tip of the article editor's top about where an article goes, with its close button. */
public class SubmitArticleRelativeTipBinding extends ViewsOnlyBinding {
    @NonNull public final android.widget.ImageView relativeToggle;

    public SubmitArticleRelativeTipBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The cast to ImageView happens at this assignment, so relative_toggle must be an
        // ImageView in the layout.
        relativeToggle = root.findViewById(R.id.relative_toggle);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SubmitArticleRelativeTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates submit_article_relative_tip through DataBindingUtil; with attachToRoot false
        // the parent only supplies layout params.
        return DataBindingUtil.inflate(inflater, R.layout.submit_article_relative_tip, root, attachToRoot);
    }
}
