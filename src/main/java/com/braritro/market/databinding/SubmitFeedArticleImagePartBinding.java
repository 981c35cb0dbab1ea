/*
 * Gives typed access to one picture block of the article editor: the cover image, an overlay view,
 * a Compose view for deleting and the description field. Each view is found by id under the root,
 * and a static inflate helper returns the binding for submit_feed_article_image_part.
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

/** Binding of submit_feed_article_image_part: a picture of the article editor, with its delete button and description. */
public class SubmitFeedArticleImagePartBinding extends ViewsOnlyBinding {
    @NonNull public final android.widget.ImageView ivCover;
    @NonNull public final android.view.View coverOverlay;
    @NonNull public final androidx.compose.ui.platform.ComposeView deleteComposeView;
    @NonNull public final android.widget.EditText descriptionView;

    public SubmitFeedArticleImagePartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each lookup below searches only this root's subtree, so the same ids can appear in
        // sibling picture blocks without clashing.
        ivCover = root.findViewById(R.id.iv_cover);
        coverOverlay = root.findViewById(R.id.cover_overlay);
        // Typed as a ComposeView, so the delete control is set as Compose content on it rather
        // than as a child view.
        deleteComposeView = root.findViewById(R.id.delete_compose_view);
        descriptionView = root.findViewById(R.id.description_view);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SubmitFeedArticleImagePartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates submit_feed_article_image_part through DataBindingUtil and returns the created
        // binding.
        return DataBindingUtil.inflate(inflater, R.layout.submit_feed_article_image_part, root, attachToRoot);
    }
}
