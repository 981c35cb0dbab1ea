/*
 * Gives typed access to the hint panel's close button, found by id under the root, plus a static
 * inflate helper.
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

/** Binding of submit_article_hint_panel: the dismissable hint over a rating written as an article. */
public class SubmitArticleHintPanelBinding extends ViewsOnlyBinding {
    @NonNull public final android.widget.ImageView closeButton;

    public SubmitArticleHintPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Assigning the generic findViewById result casts it to ImageView, so the id must name an
        // ImageView in this layout.
        closeButton = root.findViewById(R.id.close_button);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SubmitArticleHintPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates submit_article_hint_panel and returns the binding DataBindingUtil creates for
        // it.
        return DataBindingUtil.inflate(inflater, R.layout.submit_article_hint_panel, root, attachToRoot);
    }
}
