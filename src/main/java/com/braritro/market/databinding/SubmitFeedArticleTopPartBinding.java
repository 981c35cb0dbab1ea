/*
 * Gives typed access to the article editor's top block: cover image and hint, topic button, title,
 * rating row and the relative-info area. Plain views are found by id under the root. The tip panel
 * inside it is wrapped in its own nested binding built in the constructor. A static inflate helper
 * returns the binding for submit_feed_article_top_part.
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

/** Binding of submit_feed_article_top_part: the article editor's top (its cover, title, rating and what it is about). */
public class SubmitFeedArticleTopPartBinding extends ViewsOnlyBinding {
    /**
     * Named like the cover in the picture block, but looked up only under this root, so the two
     * never resolve to the same view.
     */
    @NonNull public final android.widget.ImageView ivCover;
    @NonNull public final android.widget.TextView coverHint;
    @NonNull public final android.widget.ImageView btnAddTopic;
    @NonNull public final android.widget.EditText etTitle;
    @NonNull public final android.widget.LinearLayout ratingLayout;
    @NonNull public final android.widget.RatingBar ratingBar;
    @NonNull public final android.widget.TextView ratingTextView;
    @NonNull public final android.widget.FrameLayout relativeView;
    @NonNull public final SubmitArticleRelativeTipBinding relativeInfoLayout;

    public SubmitFeedArticleTopPartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        ivCover = root.findViewById(R.id.iv_cover);
        coverHint = root.findViewById(R.id.cover_hint);
        btnAddTopic = root.findViewById(R.id.btn_add_topic);
        etTitle = root.findViewById(R.id.et_title);
        ratingLayout = root.findViewById(R.id.rating_layout);
        ratingBar = root.findViewById(R.id.rating_bar);
        ratingTextView = root.findViewById(R.id.rating_text_view);
        relativeView = root.findViewById(R.id.relative_view);
        // Builds the nested tip binding on the included relative_info_layout view with the same
        // binding component. That view must exist and contain relative_toggle as an ImageView.
        relativeInfoLayout = new SubmitArticleRelativeTipBinding(bindingComponent, root.findViewById(R.id.relative_info_layout));
        // Runs after the nested binding is built, so this root's tag and first pass come after
        // those of the included view.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SubmitFeedArticleTopPartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates submit_feed_article_top_part through DataBindingUtil; with attachToRoot false
        // the parent only supplies layout params.
        return DataBindingUtil.inflate(inflater, R.layout.submit_feed_article_top_part, root, attachToRoot);
    }
}
